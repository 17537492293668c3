/*
 * Passes the code and message chosen by SubmitPlanTaskChecker for a failed task to the optional
 * onError.
 */
package com.quavarel.shelf.sdk.open

import com.quavarel.shelf.sdk.IDTException

internal class SubmitPlanTaskErrorNotifier(private val checker: SubmitPlanTaskChecker,
                                           private val code: String,
                                           private val errorMessage: String) :
        () -> Unit {
    override fun invoke() {
        checker.action.onError?.onError(IDTException(code, errorMessage))
    }
}
