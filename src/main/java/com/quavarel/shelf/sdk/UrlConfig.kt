/*
 * Builds web URLs once, when the object is first used, from AppConfig's current endpoint. Unlike
 * Config.getBaseUrl, which reads the endpoint on every call, these values do not follow a later
 * endpoint switch. Their %s placeholders are left for callers to fill, in the order each query
 * string lists them.
 */
package com.quavarel.shelf.sdk

import com.quavarel.shelf.sdk.logic.AppConfig

/**
 * App 内WEB访问URL配置
 */
object UrlConfig {

    private val feedbackUrl = AppConfig.instance.serverUrl(AppConfig.instance.getEndPoint().innerUrl + "personal-center/feedback?token=%s&projectCode=%s")
    val videoShowUrl = AppConfig.instance.serverUrl(AppConfig.instance.getEndPoint().innerUrl + "personal-center/videoshow?projectCode=%s&token=%s")
    val actionUrl = AppConfig.instance.serverUrl(AppConfig.instance.getEndPoint().h5Url + "?actionId=%s&token=%s&projectCode=%s&roleCode=%s")
    val serviceUrl = AppConfig.instance.getEndPoint().appName
    val h5Url = AppConfig.instance.serverUrl(AppConfig.instance.getEndPoint().callbackUrl)
    private val indicatorUrl = AppConfig.instance.serverUrl(AppConfig.instance.getEndPoint().innerUrl + "indicator-description?projectCode=%s&roleCode=%s")
}
