/*
 * Holds a report summary as immutable values: user identity and type, total report count, and last
 * report, commit and plan times and status, each defaulting to zero or an empty string.
 */
package com.quavarel.shelf.sdk.bean.plan.db

data class IDTReport (
        val id: Int = 0,
        val lastReportTime: Long = 0,
        val imagePath: String = "",
        val totalReportCount: Int = 0,
        val userName: String = "",
        val userId: Int = 0,
        val lastPlanEndTime: Long = 0,
        val lastPlanStartTime: Long = 0,
        val lastReportStatus: Int = 0,
        val userTypeName: String = "",
        val lastCommittedTime: Long = 0,
        val name: String = "",
        val userType: String = ""
) {

}
