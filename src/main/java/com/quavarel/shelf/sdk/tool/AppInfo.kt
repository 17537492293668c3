/*
 * Collects app and device details for the SDK, including network type, device model, version,
 * package name, a user agent and a persistent random app id. Most methods read through the
 * Application held in context, which is taken from IDTShelfLib when this object is first used.
 * getUserAgent appends values from getVersionCode and getVersionName, and getAppId keeps its id in
 * default shared preferences.
 */
package com.quavarel.shelf.sdk.tool

import android.app.Application
import android.content.pm.PackageManager
import android.os.Build
import android.preference.PreferenceManager
import android.webkit.WebSettings
import com.quavarel.shelf.sdk.IDTShelfLib
import me.dalvavan.common.util.NetworkUtils

/**
 * 应用与设备信息
 */
object AppInfo {

    private val context: Application = IDTShelfLib.application

    fun getNetworkType(): Int {
        // NetworkUtils codes are remapped: 5 becomes -1, -1 becomes 0, and any other value passes
        // through unchanged.
        return NetworkUtils.getNetworkType(IDTShelfLib.application).let {
            if (it == 5) {
                -1
            } else if (it == -1) {
                0
            } else it
        }
    }

    fun getDeviceModel(): String {
        return Build.MODEL
    }

    fun getVersionCode(): Int {
        // Returns -1 when the package manager cannot find this app's own package.
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            -1
        }
    }

    fun getVersionName(): String {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            "unknown"
        }
    }

    fun getPackageName(): String {
        return context.packageName
    }

    fun getUserAgent(): String {
        val userAgent: String
        // Below API 17 the JVM http.agent property is used. It is also the fallback when the
        // WebView call throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            userAgent = try {
                WebSettings.getDefaultUserAgent(context)
            } catch (e: Exception) {
                System.getProperty("http.agent")
            }

        } else {
            userAgent = System.getProperty("http.agent")
        }

        val sb = StringBuffer()
        for (i in 0 until userAgent.length) {
            val c = userAgent[i]
            if (c <= '\u001f' || c >= '\u007f') {
                sb.append(String.format("\\u%04x", c.toInt()))
            } else {
                sb.append(c)
            }
        }
        // Version code 12 and name 1.2 add the suffix " IDT_Shelf_Android/12-1.2".
        return sb.append(" IDT_Shelf_Android/" + getVersionCode() + "-" + getVersionName()).toString()
    }

    /**
     * Synchronized so that two first-time callers cannot each generate and store a different id.
     * Later calls return the stored one.
     */
    @Synchronized
    fun getAppId(): String {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        var appId: String? = prefs.getString("basho_appId", null)
        if (appId == null) {
            appId = UuidGenerator.randomId()
            prefs.edit().putString("basho_appId", appId).apply()
        }
        return appId
    }

}
