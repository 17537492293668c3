/*
 * Starts image collection for one plan item in the background. The null argument means no
 * exception handler is supplied.
 */
package com.quavarel.shelf.sdk.open

import org.jetbrains.anko.doAsync

internal class GetImagesTask(
        internal val planItemId: String,
        internal val callback: BashoImagesCallback
) : () -> Unit {
    override fun invoke() {
        BashoSDK.doAsync(null, GetImagesInContext(this))
    }
}
