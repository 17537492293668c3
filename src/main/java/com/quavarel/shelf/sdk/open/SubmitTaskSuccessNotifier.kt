/*
 * Calls the action's optional onSuccess once the task is submitted.
 */
package com.quavarel.shelf.sdk.open

internal class SubmitTaskSuccessNotifier(private val checker: SubmitTaskChecker) :
        () -> Unit {
    override fun invoke() {
        checker.action.onSuccess?.onSuccess()
    }
}
