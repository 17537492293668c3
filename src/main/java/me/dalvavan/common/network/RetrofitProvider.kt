/*
 * Builds Retrofit service proxies that parse JSON with one shared Gson, using the date format
 * yyyy-MM-dd HH:mm:ss, and that may return RxJava 2 types. A single instance, created on first
 * access through SingletonHolder, keeps the client used by the two-argument createService.
 */
package me.dalvavan.common.network

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitProvider private constructor() {

    private val gson: Gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
    private var client: OkHttpClient = OkHttpProvider.createClientBuilder().build()

    /**
     * Affects only services created after this call; services already created keep their client.
     */
    fun setClient(okHttpClient: OkHttpClient) {
        client = okHttpClient
    }

    /**
     * Builds a new Retrofit on every call, so each service can have its own baseUrl, which
     * Retrofit requires to end with a slash.
     */
    fun <S> createService(serviceClass: Class<S>, baseUrl: String): S {
        return Retrofit.Builder().baseUrl(baseUrl).client(client).addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(serviceClass)
    }

    fun <S> createService(serviceClass: Class<S>, baseUrl: String, okHttpClient: OkHttpClient): S {
        return Retrofit.Builder().baseUrl(baseUrl).client(okHttpClient).addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(serviceClass)
    }

    private object SingletonHolder {
        val provider = RetrofitProvider()
    }

    companion object {
        val instance: RetrofitProvider
            get() = SingletonHolder.provider
    }
}
