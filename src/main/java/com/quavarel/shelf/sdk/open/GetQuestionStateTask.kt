/*
 * Holds the plan item id, task code and question id that together pick out one question, and
 * starts its state lookup asynchronously.
 */
package com.quavarel.shelf.sdk.open

import org.jetbrains.anko.doAsync

internal class GetQuestionStateTask(
        internal val planItemId: String,
        internal val taskCode: String,
        internal val questionId: Int,
        internal val callback: BashoStateCallback
): () -> Unit {
    override fun invoke() {
        BashoSDK.doAsync(task = GetQuestionStateInContext(this))
    }

}
