/*
 * Starts plan-item submission: Anko doAsync runs SubmitPlanTaskChecker off the calling thread and
 * routes thrown errors to SubmitPlanExceptionHandler.
 */
package com.quavarel.shelf.sdk.open

import org.jetbrains.anko.doAsync

internal class SubmitPlanAction(
        val onError: BashoErrorCallback?,
        val planItemId: String,
        val onSuccess: BashoSuccessCallback?) :
        () -> Unit {
    override fun invoke() {
        BashoSDK.doAsync(SubmitPlanExceptionHandler(this), SubmitPlanTaskChecker(this))
    }
}
