/*
 * Reports a task-submission exception to the optional onError as code "-1000", using the
 * throwable's message, or "exception" when that message is null.
 */
package com.quavarel.shelf.sdk.open

import com.quavarel.shelf.sdk.IDTException

internal class SubmitTaskExceptionNotifier(private val handler: SubmitTaskExceptionHandler,
                                           private val throwable: Throwable) :
        () -> Unit {
    override fun invoke() {
        handler.action.onError?.onError(
                IDTException("-1000", throwable.message ?: "exception"))
    }
}
