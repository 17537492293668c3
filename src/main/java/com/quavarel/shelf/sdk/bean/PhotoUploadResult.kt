/*
 * Carries a photo upload's path, size, name, id and md, all defaulting to empty or zero.
 */
package com.quavarel.shelf.sdk.bean

data class PhotoUploadResult(
    val path: String = "",
    val size: Int = 0,
    val name: String = "",
    val id: String = "",
    val md: String = ""
)
