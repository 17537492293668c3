/*
 * Flat data record with plan, store, user, status and timestamp fields for a report. Every field
 * defaults to zero or an empty string, so it can be built with no arguments. Data-class equality
 * compares all 25 fields.
 */
package com.quavarel.shelf.sdk.bean

data class IDTReportAction(
    val deviceAppId: String = "",
    val updateAt: Long = 0,
    val createAt: Long = 0,
    val projectCode: String = "",
    val updateBy: Int = 0,
    val commitTime: Long = 0,
    val planId: Int = 0,
    val startTime: Long = 0,
    val id: Int = 0,
    val finishTime: Long = 0,
    val planType: Int = 0,
    val planStartTime: Long = 0,
    val reportStatus: Int = 0,
    val storeId: Int = 0,
    val commitStatus: Int = 0,
    val version: Int = 0,
    val userId: Int = 0,
    val planDate: String = "",
    val visibleScope: Int = 0,
    val createBy: Int = 0,
    val planConfigId: Int = 0,
    val planEndTime: Long = 0,
    val userType: String = "",
    val status: Int = 0,
    val reportTime: Long = 0
)
