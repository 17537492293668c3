/*
 * Callback that receives a cache size as one long value.
 */
package com.quavarel.shelf.sdk.open

interface BashoCacheCallback {

    fun onObtainCache(cacheSize: Long)
}
