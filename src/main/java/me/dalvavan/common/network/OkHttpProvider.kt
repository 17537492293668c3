/*
 * Supplies a fresh OkHttpClient builder with a 5 s connect timeout and 60 s read and write
 * timeouts; callers may add settings before building.
 */
package me.dalvavan.common.network

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

object OkHttpProvider {

    fun createClientBuilder(): OkHttpClient.Builder {
        return OkHttpClient.Builder().apply {
            connectTimeout(5, TimeUnit.SECONDS)
            writeTimeout(60, TimeUnit.SECONDS)
            readTimeout(60, TimeUnit.SECONDS)
        }
    }
}
