/*
 * Calls the action's optional onSuccess after the plan item is submitted.
 */
package com.quavarel.shelf.sdk.open

internal class SubmitPlanSuccessNotifier(private val checker: SubmitPlanTaskChecker) :
        () -> Unit {
    override fun invoke() {
        checker.action.onSuccess?.onSuccess()
    }
}
