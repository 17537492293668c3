/*
 * Computes the cache size for the task's day value on the background thread. It then hands that
 * Long to a handler that runs on the UI thread.
 */
package com.quavarel.shelf.sdk.open

import com.quavarel.shelf.sdk.logic.CacheManager

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

internal class GetCacheSizeInContext(
        internal val outer: GetCacheSizeTask
) : (AnkoAsyncContext<BashoSDK>) -> Unit {
    override fun invoke(context: AnkoAsyncContext<BashoSDK>) {
        context.uiThread(GetCacheSizeResultHandler(this, CacheManager().getCacheSize(outer.day)))
    }
}
