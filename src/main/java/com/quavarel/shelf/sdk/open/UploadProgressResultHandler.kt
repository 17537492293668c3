/*
 * Reports upload progress to the listener on the UI thread. It passes the plan item id, the photo
 * count, and whether the item's upload field equals 1.
 */
package com.quavarel.shelf.sdk.open

import com.quavarel.shelf.sdk.bean.plan.db.IDTPlanItem

internal class UploadProgressResultHandler(
        private val outer: UploadProgressInContext,
        private val progress: Int,
        private val planItem: IDTPlanItem
) : (BashoSDK) -> Unit {
    override fun invoke(sdk: BashoSDK) {
        outer.outer.listener.onProgress(outer.outer.planItemId, progress, planItem.upload == 1)
    }

}
