package com.quavarel.shelf.sdk.open

import util.log.Logger

internal class SubmitPlanExceptionHandler(val action: SubmitPlanAction) :
        (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        // Logged before notifying, so the failure is recorded even when onError is null.
        Logger.logError(throwable)
        BashoSDK.runInUIThreadBlock(SubmitPlanExceptionNotifier(this, throwable))
    }
}
