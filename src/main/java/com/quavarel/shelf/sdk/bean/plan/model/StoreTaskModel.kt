package com.quavarel.shelf.sdk.bean.plan.model

import com.quavarel.shelf.sdk.bean.plan.db.IDTStore
import com.quavarel.shelf.sdk.bean.plan.db.IDTStoreTask

/**
 * Description : 从点击计划checkbox到执行计划前的任务项
 */
data class StoreTaskModel(
        val store: IDTStore,
        val tasks: List<IDTStoreTask>
)
