/*
 * Value holder for one message, whose defaults mark it read with id 1 and createAt 0.
 */
package com.quavarel.shelf.sdk.bean

data class SystemMessage(val id: Int = 1, val title: String = "", val content: String = "", val projectCode: String = "",
                         val read: Boolean = true, val iconUrl: String = "", val typeCode: String = "", val createAt: Long = 0)
