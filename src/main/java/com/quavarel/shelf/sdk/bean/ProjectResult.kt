/*
 * Wraps the list of projects, which is empty by default.
 */
package com.quavarel.shelf.sdk.bean

data class ProjectResult(
    val projectList: List<ProjectItem> = arrayListOf()
)
