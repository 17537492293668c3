/*
 * Thin controller that returns the repository's update-check observable unchanged, leaving
 * subscription and threading to the caller.
 */
package com.quavarel.shelf.sdk.logic

import com.quavarel.shelf.sdk.bean.AppUpdateResult
import com.quavarel.shelf.sdk.bean.IDTResponse
import com.quavarel.shelf.sdk.visitplan.AppUpdateRepository
import io.reactivex.Observable

class AppUpdateController : BaseController() {

    fun checkUpdate(): Observable<IDTResponse<AppUpdateResult>> {
        return AppUpdateRepository().checkAppUpdate()
    }

}
