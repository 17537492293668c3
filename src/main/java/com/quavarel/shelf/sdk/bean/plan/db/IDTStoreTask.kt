package com.quavarel.shelf.sdk.bean.plan.db

/**
 * Description : 任务项
 */
data class IDTStoreTask(
        var planItemId: String = "",
        val code: String = "",
        var name: String = "",
        //问卷 ： 1,2
        val questionNaireIds: List<Int> = mutableListOf(),
        var status: Int = 0,
)
