package com.quavarel.shelf.sdk.bean.plan.model

import com.quavarel.shelf.sdk.bean.plan.db.IDTQuestion
import com.quavarel.shelf.sdk.bean.plan.db.IDTQuestionAnswer
import com.quavarel.shelf.sdk.bean.plan.db.IDTStoreTask

/**
 * Description : 用在提交数据的两个表和
 */
class TaskQuestionModel(
        val status: Int,
        val answer: IDTQuestionAnswer?,
        val question: IDTQuestion,
        val taskItem: IDTStoreTask,
        // 错误状态，0：正常，1：提示红色，2：非法眼睛
        var errorStatus: Int = 0
) {
    // 0：普通样式（可执行）；1：灰型样式（不可执行）；附近显示
    var itemStyle: Int = 1
}
