/*
 * Finds one question of a plan item's task in the background and reports its status as a
 * BashoState on the UI thread.
 */
package com.quavarel.shelf.sdk.open

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

internal class GetQuestionStateInContext(
        internal val outer: GetQuestionStateTask
) : (AnkoAsyncContext<BashoSDK>) -> Unit {
    override fun invoke(asyncContext: AnkoAsyncContext<BashoSDK>) {
        val taskQuestion = BashoSDK.visitPlanController
                .getTaskQuestionList(outer.planItemId, outer.taskCode)

        val questionModel = taskQuestion
                .firstOrNull { it.question.id == outer.questionId }

        // Status 0, 1 and 2 map to NONE, PROCESSING and COMPLETED. A question that is not found
        // (null) or any other status also yields NONE.
        val state = when(questionModel?.status) {
            0 -> BashoState.NONE
            1 -> BashoState.PROCESSING
            2 -> BashoState.COMPLETED
            else -> BashoState.NONE
        }

        asyncContext.uiThread(GetQuestionStateResultHandler(this, state))
    }

}
