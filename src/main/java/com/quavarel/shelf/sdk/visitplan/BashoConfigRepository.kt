/*
 * Fetches the server time and the app configuration through a BashoConfigApi client that is built
 * on each call for the configured base URL.
 */
package com.quavarel.shelf.sdk.visitplan

import com.quavarel.shelf.sdk.Config
import com.quavarel.shelf.sdk.bean.BashoConfig
import com.quavarel.shelf.sdk.bean.BashoTimeResult
import com.quavarel.shelf.sdk.bean.IDTResponse
import com.quavarel.shelf.sdk.http.api.BashoConfigApi
import io.reactivex.Observable
import me.dalvavan.common.network.RetrofitProvider

class BashoConfigRepository {

    /**
     * No schedulers are applied here or in fetchAppConfig, so the caller chooses the threads that
     * subscribe and observe.
     */
    fun fetchServerTime(): Observable<IDTResponse<BashoTimeResult>> {
        return getConfigApi().getTime()
    }

    fun fetchAppConfig(): Observable<IDTResponse<BashoConfig>> {
        return getConfigApi().getAppConfig()
    }

    private fun getConfigApi(): BashoConfigApi {
        return RetrofitProvider.instance.createService(BashoConfigApi::class.java,
                Config.getBaseUrl())
    }

}
