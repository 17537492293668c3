/*
 * Pairs a plan item id with its version; both are required.
 */
package com.quavarel.shelf.sdk.bean

class RetakePlanItemResult(
    val planItemId: String,
    val version: Int
)
