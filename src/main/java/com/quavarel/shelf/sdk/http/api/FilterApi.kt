/*
 * Fetches the visit configuration as a list of FilterConfig entries inside an IDTResponse.
 */
package com.quavarel.shelf.sdk.http.api

import io.reactivex.Observable
import com.quavarel.shelf.sdk.bean.FilterConfig
import com.quavarel.shelf.sdk.bean.IDTResponse
import retrofit2.http.GET

interface FilterApi {

    @GET("visit/config")
    fun config(): Observable<IDTResponse<List<FilterConfig>>>

}
