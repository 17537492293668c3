package com.quavarel.shelf.sdk

import com.quavarel.shelf.sdk.logic.AppConfig

/**
 * App 内WEB访问URL配置
 */
object UrlConfig {

    /**
     * Built once, when UrlConfig is first used, so later server config changes are not picked up;
     * the %s slots are filled in the order shown.
     */
    private val feedbackUrl = AppConfig.instance.getServerConfig().getServerBaseUrl() + "personal-center/feedback?token=%s&projectCode=%s"
    val videoShowUrl = AppConfig.instance.getServerConfig().getServerBaseUrl() + "personal-center/videoshow?projectCode=%s&token=%s"
    val actionUrl = AppConfig.instance.getServerConfig().getH5ActionBaseUrl() + "?actionId=%s&token=%s&projectCode=%s&roleCode=%s"
    val serviceUrl = AppConfig.instance.getServerConfig().getServiceForProvisionAgreement()
    val h5Url = AppConfig.instance.getServerConfig().getDEBUG_MODE()
    private val indicatorUrl = AppConfig.instance.getServerConfig().getServerBaseUrl() + "indicator-description?projectCode=%s&roleCode=%s"
}
