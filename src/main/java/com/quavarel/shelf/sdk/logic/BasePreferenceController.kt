package com.quavarel.shelf.sdk.logic

import com.quavarel.shelf.sdk.tool.AppInfo
import me.dalvavan.common.util.MD5Util

abstract class BasePreferenceController : BaseController() {

    val userManager = LoginManager.instance

    protected fun keyForUser(key: String): String {
        return key + userManager.getUserIdentity()
    }

    protected fun keyForUserAndApp(key: String): String {
        // The key depends on the app version and the user, so stored values are not found again
        // after an upgrade.
        val md5 = MD5Util.getStringMD5("${AppInfo.versionName}_${AppInfo.versionCode}_${userManager.getUserIdentity()}")
        return "${key}_$md5"
    }
}
