/*
 * Reads a plan item and its photo count from the database on a background thread, then passes both
 * to the UI thread. The photo count is the progress value that the listener later receives.
 */
package com.quavarel.shelf.sdk.open

import com.quavarel.shelf.sdk.db.BashoDatabase

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

internal class UploadProgressInContext(
        internal val outer: UploadProgressTask
) : (AnkoAsyncContext<BashoSDK>) -> Unit {
    override fun invoke(asyncContext: AnkoAsyncContext<BashoSDK>) {
        val planItem = BashoDatabase.getInstance().planItemDao().findById(outer.planItemId)
        val photosCount = BashoDatabase.getInstance().photoDao().countByPlanItem(outer.planItemId)

        asyncContext.uiThread(UploadProgressResultHandler(this, photosCount, planItem))

    }

}
