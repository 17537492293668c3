/*
 * Reports to an optional onError that the plan is already committed, using code "-7".
 */
package com.quavarel.shelf.sdk.open

import com.quavarel.shelf.sdk.IDTException

internal class VerifyPlanCommittedNotifier(private val onError: BashoErrorCallback?) :
        () -> Unit {
    override fun invoke() {
        onError?.onError(IDTException("-7", "Plan has commited."))
    }
}
