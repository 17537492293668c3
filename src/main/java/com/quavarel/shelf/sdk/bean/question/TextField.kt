/*
 * Immutable value pairing an integer textType with its non-null content string.
 */
package com.quavarel.shelf.sdk.bean.question

data class TextField(
        val textType: Int,
        val content: String
)
