/*
 * Describes a role by code, name and id, defaulting to empty or zero.
 */
package com.quavarel.shelf.sdk.bean

data class RoleItem(
    val code: String = "",
    val name: String = "",
    val id: Int = 0
)
