/*
 * Generic response wrapper; toMap returns code, msg and data under keys of the same names.
 */
package com.quavarel.shelf.sdk.bean

data class IDTResponse<T>(
    val code: String,
    val msg: String,
    val data: T
) {

    fun toMap(): Map<String, Any?> {
        return mapOf(
            "code" to code,
            "msg" to msg,
            "data" to data
        )
    }
}
