/*
 * Entry point for the plan item state query. Invoking it runs the lookup through doAsync, leaving
 * the exception handler at its default.
 */
package com.quavarel.shelf.sdk.open

import org.jetbrains.anko.doAsync

internal class GetPlanItemStateTask(
        internal val planItemId: String,
        internal val callback: BashoStateCallback
) : () -> Unit {
    override fun invoke() {
        BashoSDK.doAsync(
                task = GetPlanItemStateInContext(this)
        )
    }

}
