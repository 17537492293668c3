/*
 * Describes a project by code, name and id, with its roles.
 */
package com.quavarel.shelf.sdk.bean

data class ProjectItem(
    val code: String = "",
    val name: String = "",
    val id: Int = 0,
    val roleList: List<RoleItem> = arrayListOf()
)
