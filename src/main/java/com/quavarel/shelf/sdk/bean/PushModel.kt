/*
 * Carries a push notification's title, message, code and JSON params text.
 */
package com.quavarel.shelf.sdk.bean

import me.dalvavan.common.util.GsonProvider

data class PushModel(
    val title: String,
    val message: String,
    val code: String,
    val params: String
) {
    /**
     * Parses params again on every read, with no caching.
     */
    val parsedParams: Params
        get() = GsonProvider.get().fromJson(params, Params::class.java)
}
