/*
 * Handles exceptions thrown during plan submission by logging them, then scheduling
 * SubmitPlanExceptionNotifier through runInUIThreadBlock.
 */
package com.quavarel.shelf.sdk.open

import logging.core.Logger

internal class SubmitPlanExceptionHandler(val action: SubmitPlanAction) :
        (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        Logger.e(throwable)
        BashoSDK.runInUIThreadBlock(SubmitPlanExceptionNotifier(this, throwable))
    }
}
