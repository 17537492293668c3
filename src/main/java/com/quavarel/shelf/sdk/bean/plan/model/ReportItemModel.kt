/*
 * Holds one store's display-report summary for a list row, mostly as read-only constructor values,
 * and turns the client name and code into one label with getClientInfo. The row style fields are
 * plain mutable properties set after construction.
 */
package com.quavarel.shelf.sdk.bean.plan.model

/**
 * Every constructor parameter has a default, so an instance can be built with no arguments.
 * Because this is not a data class, equality and toString come from Any.
 */
class ReportItemModel(
        /**
         * 最近一次提报陈列时间
         */
        val lastReportTime: Long = 0,
        /**
         * 最近一次提报陈列缩略图
         */
        val imagePath: String = "",
        /**
         * 累计提报陈列次数
         */
        val totalReportCount: Int = 0,
        /**
         * 指定陈列师名称-拜访门店陈列师(若没有为空)
         */
        val userName: String = "",
        /**
         * 指定陈列师ID-拜访门店陈列师ID(若不为陈列师订单为系统默认)
         */
        val userId: Int = 0,
        /**
         * 最近提报陈列计划日期
         */
        val lastPlanEndTime: Long = 0,
        val lastPlanStartTime: Long = 0,
        /**
         * 1：已提报
         * 0：已逾期
         * 3：正常
         * 4：未提报
         * 5：已屏蔽
         */
        val lastReportStatus: Int = 0,
        /**
         * 陈列师类型(若没有为空)
         */
        val userTypeName: String = "",
        /**
         * 最近提报时间
         */
        val lastCommittedTime: Long = 0,
        /**
         * 门店名称
         */
        val name: String = "",
        /**
         * 客户名称
         */
        val clientName: String = "",
        /**
         * 客户编码
         */
        val clientCode: String = "",
        /**
         * 门店编号
         */
        val storeCode: String = "",
        /**
         * 底层存储门店ID
         */
        val id: Int = 0,
        /**
         * 陈列师计划ID
         */
        val actionId: Int = 0,
        /**
         * 指定陈列师类型ID-拜访门店类型(若不为陈列师订单为空)
         */
        val userType: String = "",
        /**
         * 消息状态
         * 未读 0
         * 已读 1
         */
        var readStatus: Int = 0,
        /**
         * 指定类型-拜访门店模式(若没有为空)
         */
        val moldCodeEXT: String? = "",
        /*
        * 任务类型--触发类型*/
        val reportStyle: Int = 0,
) {
    // 0：普通样式（可执行）；1：灰型样式（不可执行）；附近显示
    var itemStyle: Int = 1

    /**
     * 开启特殊样式(触发任务显示样式)
     * */
    var isOpenSpecialCellStyle:Int = 0

    /**
     * The text is never empty. A client name with no code gives just the name, and an empty client
     * name gives "--" whatever the code holds.
     */
    fun getClientInfo(): String {
        // Only the code is trimmed, and only for this test. With clientName "A" and clientCode "
        // 01", the result is "A( 01)". A name made only of spaces still counts as non-empty.
        return if (clientName.isNotEmpty() && clientCode.trim().isNotEmpty()) {
            "$clientName($clientCode)"
        } else if (clientName.isNotEmpty() && clientCode.trim().isEmpty()) {
            // Reached when clientCode is empty or only whitespace, so the name is shown without
            // brackets.
            clientName
        } else {
            "--"
        }
    }
}
