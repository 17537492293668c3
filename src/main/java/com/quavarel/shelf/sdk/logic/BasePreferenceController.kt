/*
 * Builds storage keys scoped to the current session. keyForUserAndApp appends an MD5 of the
 * version name, version code and session key, so a version change or a new session gives a fresh
 * key.
 */
package com.quavarel.shelf.sdk.logic

import com.quavarel.shelf.sdk.tool.AppInfo
import me.dalvavan.common.util.MD5Util

abstract class BasePreferenceController : BaseController() {

    val userManager = UserController.getInstance()

    protected fun keyForUser(key: String): String {
        return key + userManager.getSessionKey()
    }

    protected fun keyForUserAndApp(key: String): String {
        val md5 = MD5Util.getStringMD5("${AppInfo.getVersionName()}_${AppInfo.getVersionCode()}_${userManager.getSessionKey()}")
        return "${key}_$md5"
    }
}
