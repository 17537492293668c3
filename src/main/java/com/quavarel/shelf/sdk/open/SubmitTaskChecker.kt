/*
 * Background body of single-task submission: it submits one task and reports success or a mapped
 * error through notifiers passed to runInUIThreadBlock.
 */
package com.quavarel.shelf.sdk.open

import org.jetbrains.anko.AnkoAsyncContext

internal class SubmitTaskChecker(val action: SubmitTaskAction) :
        (AnkoAsyncContext<BashoSDK>) -> Unit {
    override fun invoke(receiver: AnkoAsyncContext<BashoSDK>) {
        val submitResult = BashoSDK.visitPlanController.submitTask(action.planItemId, action.taskCode)
        // "0" is the success result
        if (submitResult != "0") {
            var code = "-1000"
            // "-1" keeps code "-1" and "-1000" becomes "-2". Any other non-zero result is reported
            // as "-1000" with an empty message.
            val error = when (submitResult) {
                "-1" -> {
                    code = "-1"
                    "question not completed."
                }

                "-1000" -> {
                    code = "-2"
                    "submit task failed."
                }
                else -> ""
            }

            BashoSDK.runInUIThreadBlock(SubmitTaskErrorNotifier(this, code, error))
            // Returning here keeps the success notifier from also firing.
            return
        }

        BashoSDK.runInUIThreadBlock(SubmitTaskSuccessNotifier(this))

    }
}
