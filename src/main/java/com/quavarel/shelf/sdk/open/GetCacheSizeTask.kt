/*
 * Starts the cache-size query asynchronously. The background and UI steps later read its day and
 * callback through their outer references.
 */
package com.quavarel.shelf.sdk.open

import org.jetbrains.anko.doAsync

internal class GetCacheSizeTask(
        internal val day: Int,
        internal val cacheCallback: BashoCacheCallback
) : () -> Unit {

    override fun invoke() {
        BashoSDK.doAsync(task = GetCacheSizeInContext(this))
    }
}
