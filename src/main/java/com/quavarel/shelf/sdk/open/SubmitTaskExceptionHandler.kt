/*
 * For exceptions thrown during task submission, schedules SubmitTaskExceptionNotifier through
 * runInUIThreadBlock without logging them.
 */
package com.quavarel.shelf.sdk.open

internal class SubmitTaskExceptionHandler(val action: SubmitTaskAction) :
        (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        BashoSDK.runInUIThreadBlock(SubmitTaskExceptionNotifier(this, throwable))
    }
}
