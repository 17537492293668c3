/*
 * Requests an OSS token, passing a fixed string argument, and returns a Retrofit Call that has not
 * run yet. The caller must execute or enqueue it and is responsible for its threading.
 */
package com.quavarel.shelf.sdk.visitplan

import com.quavarel.shelf.sdk.Config
import com.quavarel.shelf.sdk.bean.BashoOssToken
import com.quavarel.shelf.sdk.bean.IDTResponse
import com.quavarel.shelf.sdk.http.api.ContentApi
import me.dalvavan.common.network.RetrofitProvider
import retrofit2.Call

class OssTokenRepository {

    fun fetchOssToken(): Call<IDTResponse<BashoOssToken>> {
        return getContentApi().getOssToken("Idt-Basho-Mobile")
    }

    private fun getContentApi(): ContentApi {
        return RetrofitProvider.instance.createService(ContentApi::class.java,
                Config.getBaseUrl())
    }
}
