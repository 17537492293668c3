package com.quavarel.shelf.sdk.bean.plan.model

import com.quavarel.shelf.sdk.bean.plan.db.IDTPlanItem
import com.quavarel.shelf.sdk.bean.plan.db.IDTStore

/**
 * Description : 执行计划的model
 */
class PlanItemModel(
        var store: IDTStore,
        var state: Int,         // state状态，
        var distance: Int,      // 距离
        var process: Int,       // 执行进度
        var item: IDTPlanItem
) {
    // 0：普通样式（可执行）；1：灰型样式（不可执行）；附近显示
    var itemStyle: Int = 1
}
