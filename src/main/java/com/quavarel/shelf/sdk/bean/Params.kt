/*
 * Carries one URL string to open, with data class value equality.
 */
package com.quavarel.shelf.sdk.bean

data class Params(
    val openUrl: String
)
