package com.quavarel.shelf.sdk.open

import debug.log.Logger

/**
 * Logs failures of the upload-progress reads. The listener is not called when a failure occurs.
 */
internal object PlanUploadErrorLogger : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        Logger.error(throwable)
    }
}
