/*
 * Entry point for clearing the cache. It holds the day and callback, and invoking it starts the
 * work on a background thread through Anko's doAsync.
 */
package com.quavarel.shelf.sdk.open

import org.jetbrains.anko.doAsync

internal class ClearCacheTask(
        internal val day: Int,
        internal val successCallback: BashoSuccessCallback?
) : () -> Unit {

    override fun invoke() {
        BashoSDK.doAsync(task = ClearCacheInContext(this))
    }
}
