/*
 * Retrofit endpoints that fetch the app configuration and a server time value, each as an
 * Observable of IDTResponse that sends its request only when subscribed.
 */
package com.quavarel.shelf.sdk.http.api

import io.reactivex.Observable
import com.quavarel.shelf.sdk.bean.BashoConfig
import com.quavarel.shelf.sdk.bean.BashoTimeResult
import com.quavarel.shelf.sdk.bean.IDTResponse
import retrofit2.http.GET

interface BashoConfigApi {

    @GET("message/config/info")
    fun getAppConfig(): Observable<IDTResponse<BashoConfig>>

    @GET("message/config/time")
    fun getTime(): Observable<IDTResponse<BashoTimeResult>>
}
