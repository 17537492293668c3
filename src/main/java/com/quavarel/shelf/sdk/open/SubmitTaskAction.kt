/*
 * Starts single-task submission: Anko doAsync runs SubmitTaskChecker off the calling thread and
 * routes thrown errors to SubmitTaskExceptionHandler.
 */
package com.quavarel.shelf.sdk.open

import org.jetbrains.anko.doAsync

internal class SubmitTaskAction(
        val onError: BashoErrorCallback?,
        val planItemId: String,
        val taskCode: String,
        val onSuccess: BashoSuccessCallback?) :
        () -> Unit {
    override fun invoke() {
        BashoSDK.doAsync(SubmitTaskExceptionHandler(this), SubmitTaskChecker(this))
    }
}
