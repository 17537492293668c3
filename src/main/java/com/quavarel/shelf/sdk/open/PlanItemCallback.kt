/*
 * Result callback that receives either an IDTPlanItem or an IDTException.
 */
package com.quavarel.shelf.sdk.open

import com.quavarel.shelf.sdk.IDTException
import com.quavarel.shelf.sdk.bean.plan.db.IDTPlanItem

interface PlanItemCallback {
    fun onSuccess(item: IDTPlanItem)

    fun onError(error: IDTException)
}
