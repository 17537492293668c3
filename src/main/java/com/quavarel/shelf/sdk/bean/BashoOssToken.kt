/*
 * Carries a security token, access key pair, expiration and status, all strings.
 */
package com.quavarel.shelf.sdk.bean

data class BashoOssToken(
    val SecurityToken: String = "",
    val AccessKeyId: String = "",
    val AccessKeySecret: String = "",
    val Expiration: String = "",
    val StatusCode: String = ""
)
