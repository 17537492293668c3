/*
 * Holds one plan record with its identifiers, store and user, Long time values, store tasks and
 * submission state. Every field except tasks has a default, so each construction must pass tasks.
 * isCommitted derives the submitted state from commitTime alone.
 */
package com.quavarel.shelf.sdk.bean.plan.db

import com.quavarel.shelf.sdk.bean.LocationErrorReport

/**
 * 计划对象
 */
data class IDTPlanItem(
        var id: String = "", //唯一标识
        var planId: Int = 0, //计划id
        var visibleDate: Long = 0, //可见的时间
        var planType: Int = 0, //计划类型
        var planStartTime: Long = 0, //计划开始时间
        var storeId: Int = 0, //计划所指向的门店
        var version: Int = 0, // 计划数据的版本号
        var userId: Int = 0, //用户id
        var executableDate: Long = 0, //可以执行该计划的时间
        var planDate: String = "",
        var planConfigId: Int = 0,
        var projectCode: String = "",
        var planEndTime: Long = 0,
        var userType: String? = "", //用户类型
        var status: Int = 0,
        var tasks: List<IDTStoreTask>,
        var commitStatus: Int = 0, //提交内容的状态
        var lostVisitStatus: Int = 0,
        //下面两个为提交的时候数据
        var startExecuTime: Long = 0, //该计划的用户开始执行的时间
        var commitTime: Long = 0, // 计划的提交时间，不为0代表已提交
        var actionId: String? = "",
        var upload: Int = 0,
        var reportLocation: LocationErrorReport? = null,
        var retakeActionId: String? = "",
        var flag: Int = 0
) {
    /**
     * 是否已经提交，commitTime不为0时为已提交
     */
    fun isCommitted(): Boolean {
        // Only commitTime is read here, so commitStatus and upload play no part in the result; for
        // example, a commitTime of 0 returns false whatever else is set.
        return commitTime != 0L
    }
}
