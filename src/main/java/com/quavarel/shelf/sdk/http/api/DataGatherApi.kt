/*
 * Posts a caller-built event log body to the data-gatherer service; the IDTResponse<Any> reply
 * carries no typed data.
 */
package com.quavarel.shelf.sdk.http.api

import io.reactivex.Observable
import com.quavarel.shelf.sdk.bean.IDTResponse
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

interface DataGatherApi {

    @POST("data-gatherer/event-log/mobile")
    fun eventLog(@Body data: RequestBody): Observable<IDTResponse<Any>>
}
