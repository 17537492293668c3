/*
 * Wraps the list of roles, which is empty by default.
 */
package com.quavarel.shelf.sdk.bean

data class RoleResult(
    val roleList: List<RoleItem> = arrayListOf()
)
