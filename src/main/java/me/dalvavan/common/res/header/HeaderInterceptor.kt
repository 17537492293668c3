/*
 * OkHttp interceptor that rebuilds each outgoing request with Cache-Control set to no-cache, so
 * the response is fetched from the network instead of a cached copy, then passes it down the
 * chain.
 */
package me.dalvavan.common.res.header

import java.io.IOException
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        var originalRequest = chain.request()

        var requestBuilder = originalRequest.newBuilder()


        requestBuilder.cacheControl(CacheControl.FORCE_NETWORK)

        var request = requestBuilder.build()
        return chain.proceed(request)
    }
}
