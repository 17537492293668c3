/*
 * Forwards the plan item state computed in the background to the task's state callback on the UI
 * thread.
 */
package com.quavarel.shelf.sdk.open

internal class GetPlanItemStateResultHandler(
        private val outer: GetPlanItemStateInContext,
        private val state: BashoState
) : (BashoSDK) -> Unit {
    override fun invoke(sdk: BashoSDK) {
        outer.outer.callback.onState(state)
    }

}
