/*
 * Delivers the cache size measured in the background to the task's callback on the UI thread.
 */
package com.quavarel.shelf.sdk.open

internal class GetCacheSizeResultHandler(
        private val outer: GetCacheSizeInContext,
        private val cache: Long
) : (BashoSDK) -> Unit {
    override fun invoke(it: BashoSDK) {
        outer.outer.cacheCallback.onObtainCache(cache)
    }
}
