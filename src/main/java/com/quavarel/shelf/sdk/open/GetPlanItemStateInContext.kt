/*
 * Looks up a plan item in the background, maps its fields to a BashoState, and posts that state to
 * the UI thread.
 */
package com.quavarel.shelf.sdk.open

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

internal class GetPlanItemStateInContext(
        internal val outer: GetPlanItemStateTask
) : (AnkoAsyncContext<BashoSDK>) -> Unit {
    override fun invoke(asyncContext: AnkoAsyncContext<BashoSDK>) {
        val planItem = BashoSDK.visitPlanController.getPlanItem(outer.planItemId)

        // The checks run from most to least advanced, so upload == 1 wins over a non-zero commit
        // time, which wins over a non-zero start time. For example, upload 0 with a commitTime set
        // gives UPLOADING.
        val state = if (planItem.upload == 1) {
            BashoState.COMPLETED
        } else if (planItem.commitTime != 0L) {
            BashoState.UPLOADING
        } else if (planItem.startExecuTime != 0L) {
            BashoState.PROCESSING
        } else {
            BashoState.NONE
        }

        asyncContext.uiThread(GetPlanItemStateResultHandler(this, state))

    }

}
