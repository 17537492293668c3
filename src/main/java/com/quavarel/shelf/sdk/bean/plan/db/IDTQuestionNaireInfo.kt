/*
 * Describes a questionnaire's header: its name, the system and project it belongs to, who created
 * and last updated it, and its status and version.
 */
package com.quavarel.shelf.sdk.bean.plan.db

/**
 * Every field has a default, so the class can be built with no arguments. The create and update
 * times are plain strings, and no date format is checked here.
 */
data class IDTQuestionNaireInfo(var id: Int = 0,
                                var name: String = "",
                                var remark: String = "",
                                var creator: String = "",
                                var updateAt: String = "",
                                var updateBy: Int = 0,
                                var createAt: String = "",
                                var createBy: Int = 0,
                                var systemName: String = "",
                                var systemCode: String = "",
                                var projectCode: String = "",
                                var projectName: String = "",
                                var status: Int = 0,
                                var version: Int = 0)
