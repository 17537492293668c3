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
        PreferenceUtils.putInt2(IDTShelfLib.getApplication(), storageKey, endPoint.code)
        // Drops the cached value so the next getEndPoint re-reads the newly stored code.
        this.endPoint = null
    }

    fun getEndPoint(): EndPoint {
        if (endPoint == null) {
            val index = PreferenceUtils.getInt2(IDTShelfLib.getApplication(), storageKey, -1)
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

    companion object {

        val instance: AppConfig by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AppConfig("basho_endpoint")
        }
    }
}
