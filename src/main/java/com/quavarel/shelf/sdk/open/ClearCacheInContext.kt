/*
 * Background step of cache clearing. It clears the cache for the task's day value off the main
 * thread, then posts the success notification to the UI thread.
 */
package com.quavarel.shelf.sdk.open

import com.quavarel.shelf.sdk.logic.CacheManager

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

internal class ClearCacheInContext(
        internal val outer: ClearCacheTask
) : (AnkoAsyncContext<BashoSDK>) -> Unit {
    override fun invoke(context: AnkoAsyncContext<BashoSDK>) {
        CacheManager().clearCache(outer.day)

        context.uiThread(ClearCacheResultHandler(this))
    }
}
