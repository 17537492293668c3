/*
 * Exception handler for the upload-progress background work; it logs any error thrown.
 */
package com.quavarel.shelf.sdk.open

import logging.core.Logger

internal object PlanUploadErrorLogger : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        Logger.e(throwable)
    }
}
