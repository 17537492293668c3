/*
 * Bundles store tasks, questionnaires and stores for offline plans; each StoreTask groups one
 * store's task list with its expireDay number.
 */
package com.quavarel.shelf.sdk.bean.plan

import com.quavarel.shelf.sdk.bean.plan.db.IDTStore
import com.quavarel.shelf.sdk.bean.plan.db.IDTStoreTask

class OfflinePlanTemplete(val storeTasks: List<StoreTask>, val questionNaires: List<SyncVisitPlanResult.QuestionNaires>,
                          val stores: List<IDTStore>) {

    data class StoreTask(
            val storeId: Int,
            val expireDay: Int,
            val tasks: List<IDTStoreTask>)
}
