/*
 * Builds a label from a trimmed name and code: "Shop(A1)", just "Shop" without a code, or "--"
 * whenever the name is blank.
 */
package com.quavarel.shelf.sdk.tool

class ClientNames {

    companion object Formatter {
        fun format(clientName: String, clientCode: String): String {
            val name = clientName.trim()
            val code = clientCode.trim()
            return when {
                name.isNotEmpty() && code.isNotEmpty() -> "$name($code)"
                name.isNotEmpty() && code.isEmpty() -> name
                else -> "--"
            }
        }
    }
}
