/*
 * Factory object whose every invocation builds a new VisitPlanManager instead of returning a
 * shared one.
 */
package com.quavarel.shelf.sdk.open

import com.quavarel.shelf.sdk.logic.VisitPlanManager

internal object VisitPlanControllerInitializer : () -> VisitPlanManager {
    override fun invoke(): VisitPlanManager {
        return VisitPlanManager()
    }

}
