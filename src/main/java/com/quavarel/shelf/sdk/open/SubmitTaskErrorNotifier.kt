/*
 * Passes the code and message mapped by SubmitTaskChecker to the optional onError as an
 * IDTException.
 */
package com.quavarel.shelf.sdk.open

import com.quavarel.shelf.sdk.IDTException

internal class SubmitTaskErrorNotifier(private val checker: SubmitTaskChecker,
                                       private val code: String,
                                       private val errorMessage: String) :
        () -> Unit {
    override fun invoke() {
        checker.action.onError?.onError(IDTException(code, errorMessage))
    }
}
