/*
 * Reports a plan-submission exception to the optional onError as code "-1000", using the
 * throwable's message, or "exception" when that message is null.
 */
package com.quavarel.shelf.sdk.open

import com.quavarel.shelf.sdk.IDTException

internal class SubmitPlanExceptionNotifier(private val handler: SubmitPlanExceptionHandler,
                                           private val throwable: Throwable) :
        () -> Unit {
    override fun invoke() {
        handler.action.onError?.onError(
                IDTException("-1000", throwable.message ?: "exception"))
    }
}
