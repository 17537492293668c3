/*
 * Holds one page of plan visits: the paging counts go straight to Pagination, and the visit rows
 * stay in datas, which is empty by default.
 */
package com.quavarel.shelf.sdk.bean

class PlanListResult(
    pageSize: Int = 10,
    currentPage: Int = 1,
    totalPage: Int = 1,
    totalCount: Int = 1,
    val datas: List<PlanVisit> = arrayListOf()
) : Pagination(pageSize, currentPage, totalPage, totalCount) {

    class PlanVisit(
        val id: String = "",
        val version: Int = 0,
        val storeName: String = "",
        val storeImage: String = "",
        val storeCode: String = "",
        val userName: String = "",
        val clientName: String = "",
        val clientCode: String = "",
        val userId: Int = 0,
        val userTypeName: String = "",
        val planStartTime: Long = 0,
        val planEndTime: Long = 0,
        val commitStatus: Int = 0,
        var lostVisitStatus: Int = 0,
        var showLostVisit: Int = 0,
        val moldCodeEXT: String = "",
        val storeId: String = ""
    ) {
        /**
         * Builds the client label. A name plus a code gives "Shop(S1)". A name with a blank code
         * such as "  " gives just the name. An empty name gives "--" whatever the code is. The
         * code is trimmed only for the blank test and appears untrimmed in the output, while the
         * name is not trimmed at all.
         */
        fun getClientInfo(): String {
            return if (clientName.isNotEmpty() && clientCode.trim().isNotEmpty()) {
                "$clientName($clientCode)"
            } else if (clientName.isNotEmpty() && clientCode.trim().isEmpty()) {
                clientName
            } else "--"
        }
    }
}
