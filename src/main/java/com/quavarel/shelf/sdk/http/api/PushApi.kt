/*
 * Registers the device for push messages by posting a caller-built body; the reply carries no
 * typed data.
 */
package com.quavarel.shelf.sdk.http.api

import io.reactivex.Observable
import com.quavarel.shelf.sdk.bean.IDTResponse
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

interface PushApi {

    @POST("message/device/mark")
    fun pushRegister(@Body data: RequestBody): Observable<IDTResponse<Any>>
}
