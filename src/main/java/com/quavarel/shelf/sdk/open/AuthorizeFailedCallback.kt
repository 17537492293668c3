/*
 * Forwards the stored exception's code and message to the SDK's auth callback when one is
 * registered. The Context argument is unused.
 */
package com.quavarel.shelf.sdk.open

import android.content.Context

import com.quavarel.shelf.sdk.IDTException

internal class AuthorizeFailedCallback(
        private val exception: IDTException
) : (Context) -> Unit {
    override fun invoke(context: Context) {
        BashoSDK.sBashoAuthCallback?.onFailed(exception.code, exception.msg)
    }
}
