/*
 * Holds three configuration strings, for layering, global and guide settings, each empty by
 * default.
 */
package com.quavarel.shelf.sdk.bean

class BashoConfig(
    /**
     * 分层相关配置
     */
    val containerizationConfig: String = "",

    /**
     * 全局相关配置
     */
    val globalConfig: String = "",

    /**
     * 引导相关配置
     */
    val guideConfig: String = ""
)
