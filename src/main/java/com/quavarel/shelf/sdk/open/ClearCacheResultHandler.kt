/*
 * Runs on the UI thread after clearing and calls the optional success callback, if one was given.
 */
package com.quavarel.shelf.sdk.open

internal class ClearCacheResultHandler(
        private val outer: ClearCacheInContext
) : (BashoSDK) -> Unit {
    override fun invoke(it: BashoSDK) {
        outer.outer.successCallback?.onSuccess()
    }
}
