/*
 * Reports a rejected submitPlanItem call: the controller's raw result string becomes the error
 * code, with the fixed message "submit plan failed."
 */
package com.quavarel.shelf.sdk.open

import com.quavarel.shelf.sdk.IDTException

internal class SubmitPlanFailedNotifier(private val checker: SubmitPlanTaskChecker,
                                        private val code: String) :
        () -> Unit {
    override fun invoke() {
        checker.action.onError?.onError(
                IDTException(code, "submit plan failed."))
    }
}
