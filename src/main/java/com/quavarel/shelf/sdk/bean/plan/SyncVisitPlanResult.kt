/*
 * Holds a sync response: a dataVersion string plus plan items, stores and questionnaires. Its
 * QuestionNaires type is the one OfflinePlanTemplete reuses.
 */
package com.quavarel.shelf.sdk.bean.plan

import com.quavarel.shelf.sdk.bean.plan.db.IDTPlanItem
import com.quavarel.shelf.sdk.bean.plan.db.IDTQuestion
import com.quavarel.shelf.sdk.bean.plan.db.IDTQuestionNaireInfo
import com.quavarel.shelf.sdk.bean.plan.db.IDTStore

class SyncVisitPlanResult(val dataVersion: String, val items: List<IDTPlanItem>,
                          val stores: List<IDTStore>, val questionNaires: List<QuestionNaires>) {

    data class QuestionNaires(
            val questionList: List<IDTQuestion>,
            val info: IDTQuestionNaireInfo
    )
}
