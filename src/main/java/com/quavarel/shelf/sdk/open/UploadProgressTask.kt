/*
 * Starts the progress query asynchronously, with PlanUploadErrorLogger logging any exception
 * thrown during the background work.
 */
package com.quavarel.shelf.sdk.open

import org.jetbrains.anko.doAsync

internal class UploadProgressTask(
        internal val planItemId: String,
        internal val listener: BashoPlanUploadCallback
) : () -> Unit {

    override fun invoke() {
        BashoSDK.doAsync(PlanUploadErrorLogger, UploadProgressInContext(this))
    }

}
