/*
 * Fetches the list of filter configurations through a FilterApi client built for the configured
 * base URL. No schedulers are applied, so callers choose the threads.
 */
package com.quavarel.shelf.sdk.visitplan

import com.quavarel.shelf.sdk.Config
import com.quavarel.shelf.sdk.bean.FilterConfig
import com.quavarel.shelf.sdk.bean.IDTResponse
import com.quavarel.shelf.sdk.http.api.FilterApi
import io.reactivex.Observable
import me.dalvavan.common.network.RetrofitProvider

class FilterRepository {

    fun fetchFilterConfig(): Observable<IDTResponse<List<FilterConfig>>> {
        return getFilterApi().config()
    }

    private fun getFilterApi(): FilterApi {
        return RetrofitProvider.instance.createService(FilterApi::class.java,
                Config.getBaseUrl())
    }
}
