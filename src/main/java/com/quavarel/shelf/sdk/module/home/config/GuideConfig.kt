/*
 * Holds guide video settings, disabled by default with an empty URL.
 */
package com.quavarel.shelf.sdk.module.home.config

data class GuideConfig(
    val videoEnable: Boolean = false,
    val videoUrl: String = ""
)
