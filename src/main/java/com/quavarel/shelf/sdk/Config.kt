package com.quavarel.shelf.sdk

import com.quavarel.shelf.sdk.logic.AppConfig

/**
 * App 内业务配置
 */
class Config() {

    /**
     * Read on every access, so it always follows the current server config.
     */
    companion object {
        //服务器环境
        val serverConfig: String
            get() = AppConfig.instance.getEndPoint().name

        // The chosen endpoint's API root, ending with "/"
        fun getBaseUrl(): String = AppConfig.instance.serverUrl(AppConfig.instance.getEndPoint().apiUrl + "/")
    }
}
