/*
 * Uploads a batch of app event logs to the data-gather endpoint. The logs and the user's id, name
 * and account go together in one JSON request body. The request subscribes on the IO scheduler and
 * observes on the Android main thread.
 */
package com.quavarel.shelf.sdk.visitplan

import com.quavarel.shelf.sdk.Config
import com.quavarel.shelf.sdk.bean.IDTResponse
import com.quavarel.shelf.sdk.bean.UserInfo
import com.quavarel.shelf.sdk.bean.log.IDTAppLog
import com.quavarel.shelf.sdk.http.api.DataGatherApi
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.dalvavan.common.network.RetrofitProvider
import me.dalvavan.common.util.GsonProvider
import okhttp3.MediaType
import okhttp3.RequestBody

class EventLogRepository {

    // 上报日志
    fun uploadEventLogs(logs: List<IDTAppLog>,
                        userInfo: UserInfo): Observable<IDTResponse<Any>> {
        // The map holds nullable values so that missing user fields can still be added. How those
        // nulls are written depends on the Gson instance that GsonProvider returns.
        val params = HashMap<String, Any?>()
        params["logs"] = logs
        params["userId"] = userInfo.id
        params["userName"] = userInfo.name
        params["account"] = userInfo.account
        val requestBody = RequestBody.create(MediaType.parse("application/json"),
                GsonProvider.get().toJson(params))

        return getDataGatherApi()
                .eventLog(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    private fun getDataGatherApi(): DataGatherApi {
        return RetrofitProvider.instance.createService(DataGatherApi::class.java,
                Config.getBaseUrl())
    }

}
