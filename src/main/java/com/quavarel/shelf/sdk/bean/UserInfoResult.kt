/*
 * Wraps a single UserInfo, which has no default and so must always be supplied.
 */
package com.quavarel.shelf.sdk.bean

data class UserInfoResult(val userInfo: UserInfo)
