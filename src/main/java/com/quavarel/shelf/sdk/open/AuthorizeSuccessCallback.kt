/*
 * Reports authorization success to the SDK's registered auth callback, if one is set, and ignores
 * the Context.
 */
package com.quavarel.shelf.sdk.open

import android.content.Context

internal object AuthorizeSuccessCallback : (Context) -> Unit {
    override fun invoke(context: Context) {
        BashoSDK.sBashoAuthCallback?.onSuccess()
    }
}
