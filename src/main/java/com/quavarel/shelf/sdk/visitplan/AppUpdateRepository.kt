/*
 * Asks the server for the latest app version through an AppUpdateApi client built for the
 * configured base URL. It returns the request's observable, which subscribes on the IO scheduler
 * and delivers its result on the Android main thread. If no version code is given, the call uses
 * 1.
 */
package com.quavarel.shelf.sdk.visitplan

import com.quavarel.shelf.sdk.Config
import com.quavarel.shelf.sdk.bean.AppUpdateResult
import com.quavarel.shelf.sdk.bean.IDTResponse
import com.quavarel.shelf.sdk.http.api.AppUpdateApi
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.dalvavan.common.network.RetrofitProvider

class AppUpdateRepository {

    fun checkAppUpdate(versionCode: Int = 1): Observable<IDTResponse<AppUpdateResult>> {
        return getAppUpdateApi().getLatestVersion(versionCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    private fun getAppUpdateApi(): AppUpdateApi {
        return RetrofitProvider.instance.createService(AppUpdateApi::class.java, Config.getBaseUrl())
    }

}
