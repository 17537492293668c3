/*
 * Holds one token string, which is empty when none is supplied.
 */
package com.quavarel.shelf.sdk.bean

data class UserToken(val token: String = "")
