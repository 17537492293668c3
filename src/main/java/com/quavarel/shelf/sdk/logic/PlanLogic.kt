/*
 * Saves question answers and stamps plan item start times in the local database, with the rules
 * picked by globalConfig.visitStatusLogic. In mode 1, answers are marked done and the start time
 * is written if not yet set. In mode 2, both follow whether matching photos exist.
 * updateQuestionAnswerStatus re-checks a stored answer and then always calls
 * updatePlanItemStartTime with the photo-page flag on. Any other mode value leaves answer status
 * and start time untouched.
 */
package com.quavarel.shelf.sdk.logic

import com.quavarel.shelf.sdk.bean.plan.db.IDTQuestionAnswer
import com.quavarel.shelf.sdk.db.BashoDatabase
import timber.log.Timber

class PlanLogic : BaseController(){

    /**
     * The config object from the first read is kept for the whole life of this PlanLogic instance.
     */
    private val globalConfigLazy = lazy {
        ConfigManager.instance.getGlobalConfig()
    }

    private val globalConfig get() = globalConfigLazy.value

    fun saveQuestionAnswer(answer: IDTQuestionAnswer, isUpdated: Boolean = false) {
        // For any other mode value, answer.status is kept as the caller set it.
        if (globalConfig.visitStatusLogic == 1) {
            answer.status = 1
        } else if (globalConfig.visitStatusLogic == 2) {
            // Status becomes 1 only when at least one photo matches all five keys of the answer;
            // otherwise it is 0.
            with(BashoDatabase.getInstance().photoDao().findByQuestion(answer.planItemId,answer.taskCode,answer.questionNaireId,answer.questionId,answer.questionType)){
                answer.status = if (isEmpty()) 0 else 1
            }
        }
        // The caller must pass isUpdated = true for a row that already exists; otherwise a new row
        // is inserted.
        if (isUpdated) BashoDatabase.getInstance().questionAnswerDao().update(answer)
        else BashoDatabase.getInstance().questionAnswerDao().insert(answer)
    }

    fun updatePlanItemStartTime(planItemId : String, isPhotoPage: Boolean = false) {
        val planItem = BashoDatabase.getInstance().planItemDao().findById(planItemId)
        Timber.d("setPlanItemStartExecuTime planItemId:${planItemId}")

        // 已有开始时间时不覆盖；传入 0 时总是写入
        fun updateStartTime(startTime : Long = System.currentTimeMillis()) {
            planItem.run {
                // Example: with startExecuTime at 5000, a call with the current time does nothing,
                // but a call with 0 resets it to 0.
                if (startExecuTime == 0L || startTime == 0L) {
                    BashoDatabase.getInstance().planItemDao().updateStartTime(id,startTime)
                }
            }
        }

        if (globalConfig.visitStatusLogic == 1) {
            updateStartTime()
        } else if (globalConfig.visitStatusLogic == 2) {
            if (isPhotoPage) {
                if (BashoDatabase.getInstance().photoDao().findByPlanItem(planItemId).isNotEmpty()) {
                    updateStartTime()
                } else {
                    // On the photo page with no photos left for this plan item, the start time is
                    // cleared even if it was already set.
                    updateStartTime(0)
                }
            } else {
                updateStartTime()
            }
        }
    }

    fun updateQuestionAnswerStatus(planItemId : String, taskCode : String, questionNaireId: Int, questionId : Int, questionType: Int, isPhotoPage: Boolean = false) {
        // If no answer is stored, no status is written, but the start time is still updated below.
        val answer = BashoDatabase.getInstance().questionAnswerDao().findAnswer(planItemId,taskCode,questionNaireId, questionId, questionType)
        if (globalConfig.visitStatusLogic == 1) {
            answer?.let {
                it.status = 1
                BashoDatabase.getInstance().questionAnswerDao().update(it)
            }
        } else if (globalConfig.visitStatusLogic == 2) {
            answer?.let {
                it.status = if (isPhotoPage) {
                    if (BashoDatabase.getInstance().photoDao().findByQuestion(planItemId,taskCode,questionNaireId,questionId,questionType).isEmpty()) 0 else 1
                } else {
                    1
                }
                BashoDatabase.getInstance().questionAnswerDao().update(it)
            }
        }
        // This always passes true, whatever isPhotoPage the caller gave, so in mode 2 the start
        // time follows photo presence.
        updatePlanItemStartTime(planItemId,true)
    }

}
