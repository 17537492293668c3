/*
 * Value holder whose Int fields default to -1 and offlinePlanItemId to an empty string.
 */
package com.quavarel.shelf.sdk.bean

data class SyncPlanItemResult(val planId: Int = -1, val version: Int = -1, val storeId: Int = -1, val userId: Int = -1, val offlinePlanItemId: String = "")
