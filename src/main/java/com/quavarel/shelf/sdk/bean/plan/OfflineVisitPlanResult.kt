/*
 * Carries one plan item together with its questionnaires and its store; each QuestionNaires pairs
 * an info record with its list of questions.
 */
package com.quavarel.shelf.sdk.bean.plan

import com.quavarel.shelf.sdk.bean.plan.db.IDTPlanItem
import com.quavarel.shelf.sdk.bean.plan.db.IDTQuestion
import com.quavarel.shelf.sdk.bean.plan.db.IDTQuestionNaireInfo
import com.quavarel.shelf.sdk.bean.plan.db.IDTStore

class OfflineVisitPlanResult(val item: IDTPlanItem, val questionnaires: List<QuestionNaires>, val store: IDTStore) {

    data class QuestionNaires(
            val questionList: List<IDTQuestion>,
            val info: IDTQuestionNaireInfo
    )
}
