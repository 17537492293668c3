/*
 * OkHttp interceptor that copies every non-null entry from HttpHeaders.getHeaders() onto each
 * outgoing request, keeping its method, body, host and port, then forwards it down the chain.
 */
package com.quavarel.shelf.sdk.http

import com.quavarel.shelf.sdk.tool.HttpHeaders
import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        // Request customization: add request headers
        val urlBuilder = original.url()
            .newBuilder()
            .host(original.url().host())
            .port(original.url().port())
        val requestBuilder = original.newBuilder()
        val headerMap = HttpHeaders.getHeaders()
        headerMap.keys.forEach { key ->
            headerMap[key]?.let {
                // header() replaces any value already set under the same name, so these headers
                // override ones the caller added.
                requestBuilder.header(key, it)
            }
        }
        requestBuilder
            .method(original.method(), original.body())
            .url(urlBuilder.build())
        val request = requestBuilder.build()
        return chain.proceed(request)
    }
}
