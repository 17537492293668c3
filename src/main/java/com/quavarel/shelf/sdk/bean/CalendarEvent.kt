/*
 * Links a type, key and config name to a calendarview Calendar.
 */
package com.quavarel.shelf.sdk.bean

import com.haibin.calendarview.Calendar

data class CalendarEvent(
    val type: Int = 1,
    val key: String = "",
    val calendar: Calendar = Calendar(),
    val configName:String = ""


)
