/*
 * Delivers the question state computed in the background to the task's state callback on the UI
 * thread.
 */
package com.quavarel.shelf.sdk.open

internal class GetQuestionStateResultHandler(
        private val outer: GetQuestionStateInContext,
        private val state: BashoState
) : (BashoSDK) -> Unit {
    override fun invoke(sdk: BashoSDK) {
        outer.outer.callback.onState(state)
    }

}
