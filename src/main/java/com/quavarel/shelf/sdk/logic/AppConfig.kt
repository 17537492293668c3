package com.quavarel.shelf.sdk.logic

import com.quavarel.shelf.sdk.IDTShelfLib
import me.dalvavan.common.util.PreferenceUtils

/**
 * The chosen endpoint is persisted under storageKey as its code and cached in memory after the
 * first read.
 */
class AppConfig private constructor(private val storageKey: String) {

    private var endPoint: EndPoint? = null

    enum class EndPoint(val apiUrl: String,
                        val innerUrl: String,
                        val h5Url: String,
                        val appKey: String,
                        val callbackUrl: String,
                        val appName: String,
                        val code: Int) {
        /**
         * Code -1 equals getEndPoint's stored-value fallback, so with nothing stored DEFAULT is
         * returned. DEFAULT carries the same values as PRODUCT.
         */
        DEFAULT("http://api.vendor.example",
                "http://app-inner.vendor.example/",
                "https://app-h5.vendor.example",
                "YOUR_APP_KEY",
                "http://api.vendor.example/visit/image/callback",
                "vendor-shelf",
                -1),
        DEV("http://dev.api.vendor.example",
                "http://dev.app-inner.vendor.example/",
                "https://dev-app-h5.vendor.example",
                "YOUR_APP_KEY_DEV",
                "http://dev.api.vendor.example/visit/image/callback",
                "dev-vendor-shelf",
                0),
        UAT("http://uat.api.vendor.example",
                "http://uat.app-inner.vendor.example/",
                "https://uat-app-h5.vendor.example",
                "YOUR_APP_KEY_UAT",
                "http://uat.api.vendor.example/visit/image/callback",
                "uat-vendor-shelf",
                1),
        PRODUCT("http://api.vendor.example",
                "http://app-inner.vendor.example/",
                "https://app-h5.vendor.example",
                "YOUR_APP_KEY",
                "http://api.vendor.example/visit/image/callback",
                "vendor-shelf",
                2)
    }

    fun setEndPoint(endPoint: EndPoint) {
        PreferenceUtils.putInt(IDTShelfLib.application, storageKey, endPoint.code)
        // Drops the cached value so the next getEndPoint re-reads the newly stored code.
        this.endPoint = null
    }

    fun getEndPoint(): EndPoint {
        if (endPoint == null) {
            val index = PreferenceUtils.getInt(IDTShelfLib.application, storageKey, -1)
            // These numbers must match each constant's code. Any unknown code resolves to DEFAULT.
            endPoint = when (index) {
                0 -> EndPoint.DEV
                1 -> EndPoint.UAT
                2 -> EndPoint.PRODUCT
                else -> EndPoint.DEFAULT
            }
        }
        return endPoint!!
    }

    /**
     * A server URL built from an EndPoint, pointed at the server named by the system property
     * shelf.server.url when it is set: the URL keeps its path, query and fragment and takes that
     * server's scheme, host and port. Without the property, or for text that is not a URL, the
     * URL is returned unchanged.
     */
    fun serverUrl(url: String): String {
        val server = System.getProperty("shelf.server.url")
        if (server.isNullOrEmpty() || !url.contains("://")) return url
        return origin(server) + url.substring(origin(url).length)
    }

    /**
     * The scheme and authority of url, e.g. "http://127.0.0.1:43210" for "http://127.0.0.1:43210/a?b".
     */
    private fun origin(url: String): String {
        val start = url.indexOf("://") + 3
        val end = url.indexOfAny(charArrayOf('/', '?', '#'), start)
        return if (end < 0) url else url.substring(0, end)
    }

    companion object {

        val instance: AppConfig by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AppConfig("basho_endpoint")
        }
    }
}
