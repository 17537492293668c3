/*
 * Background body of plan submission: it submits each task of the plan item in order, stops at the
 * first failure, and submits the plan item only after all tasks succeed. Outcomes are reported
 * through notifiers passed to runInUIThreadBlock.
 */
package com.quavarel.shelf.sdk.open

import com.quavarel.shelf.sdk.db.BashoDatabase
import org.jetbrains.anko.AnkoAsyncContext

internal class SubmitPlanTaskChecker(val action: SubmitPlanAction) :
        (AnkoAsyncContext<BashoSDK>) -> Unit {
    override fun invoke(receiver: AnkoAsyncContext<BashoSDK>) {

        BashoSDK.visitPlanController.getPlanItem(action.planItemId).tasks.forEach {
            val submitTaskResult = BashoSDK.visitPlanController.submitTask(action.planItemId, it.code)

            // "0" is the success result
            if (submitTaskResult != "0") {
                var code = "-1000"
                // Maps controller results to reported codes: "-1" stays "-1" and "-1000" becomes
                // "-2". Any other result, e.g. "7", is reported as "-1000" with an empty message.
                val error = when (submitTaskResult) {
                    "-1" -> {
                        code = "-1"
                        "question not completed"
                    }

                    "-1000" -> {
                        code = "-2"
                        "submit task failed."
                    }
                    else -> ""
                }

                BashoSDK.runInUIThreadBlock(SubmitPlanTaskErrorNotifier(this, code, error))
                // Because forEach is inline, this return exits invoke, so the remaining tasks and
                // the plan item are not submitted.
                return
            }
        }

        // The count is taken before submitPlanItem runs and is passed to every upload listener on
        // success.
        val uploadCount = BashoDatabase.getInstance().photoDao().countByPlanItem(
                action.planItemId)
        val submitResult = BashoSDK.visitPlanController.submitPlanItem(action.planItemId)
        when (submitResult) {
            "0" -> {
                BashoSDK.sBashoPlanUploadCallbacks.forEach {
                    it.onProgress(action.planItemId, uploadCount, false)
                }
                BashoSDK.runInUIThreadBlock(SubmitPlanSuccessNotifier(this))
            }

            else -> {
                BashoSDK.runInUIThreadBlock(SubmitPlanFailedNotifier(this, submitResult))
            }

        }

    }
}
