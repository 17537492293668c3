/*
 * Holds the app update information as one Version, where version and minVersion are integer
 * version numbers.
 */
package com.quavarel.shelf.sdk.bean

/**
 * App更新
 */
data class AppUpdateResult(
    val version: Version
) {

    /**
     * Every field has a default, so a Version can be built with no arguments, but the outer
     * version has no default and must be supplied.
     */
    data class Version(
        val clientType: Int = 0,

        /**
         * 版本名称
         */
        val versionName: String = "",

        /**
         * 版本号 int类型
         */
        val version: Int = 0,

        /**
         * 最低版本号, int类型, 同 version
         */
        val minVersion: Int = 0,

        /**
         * 更新内容
         */
        val content: String = "",

        /**
         * 应用下载地址
         */
        val url: String = "",

        val appDownloadUrl: String = "",

        val createAt: Long = 0,

        /**
         * 是否强制更新
         */
        val forceUpdate: Int = 0
    )
}
