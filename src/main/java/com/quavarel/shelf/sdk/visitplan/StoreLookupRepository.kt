/*
 * Looks up stores by store code, and the response carries a list of stores. The observable has no
 * schedulers applied, which leaves threading to the caller.
 */
package com.quavarel.shelf.sdk.visitplan

import com.quavarel.shelf.sdk.Config
import com.quavarel.shelf.sdk.bean.IDTResponse
import com.quavarel.shelf.sdk.bean.plan.db.IDTStore
import com.quavarel.shelf.sdk.http.api.StoreApi
import io.reactivex.Observable
import me.dalvavan.common.network.RetrofitProvider

class StoreLookupRepository {

    fun fetchStoresByCode(storeCode: String): Observable<IDTResponse<List<IDTStore>>> {
        return getStoreApi()
                .getStoreByCode(storeCode)
    }

    private fun getStoreApi(): StoreApi {
        return RetrofitProvider.instance.createService(StoreApi::class.java,
                Config.getBaseUrl())
    }

}
