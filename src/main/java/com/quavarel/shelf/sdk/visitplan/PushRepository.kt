/*
 * Registers a push registration id with the server. It posts a JSON body with the single key
 * registerId through a PushApi client built for the configured base URL.
 */
package com.quavarel.shelf.sdk.visitplan

import com.quavarel.shelf.sdk.Config
import com.quavarel.shelf.sdk.bean.IDTResponse
import com.quavarel.shelf.sdk.http.api.PushApi
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import me.dalvavan.common.network.RetrofitProvider
import me.dalvavan.common.util.GsonProvider
import okhttp3.MediaType
import okhttp3.RequestBody

class PushRepository {

    fun registerPush(registerId: String): Observable<IDTResponse<Any>> {
        val params = HashMap<String, Any>()
        params["registerId"] = registerId
        val requestBody = RequestBody.create(MediaType.parse("application/json"),
                GsonProvider.get().toJson(params))
        return getPushApi()
                .pushRegister(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
    }

    private fun getPushApi(): PushApi {
        return RetrofitProvider.instance.createService(PushApi::class.java,
                Config.getBaseUrl())
    }

}
