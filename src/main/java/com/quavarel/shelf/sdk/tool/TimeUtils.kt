/*
 * Date helpers for range labels, the time zone label, same-day checks, and conversion between
 * epoch milliseconds and the calendar view's Calendar day. Conversions use the default time zone.
 * The view's month is 1-based while java.util.Calendar's is 0-based, so toMillis subtracts one and
 * toCalendarDay adds one.
 */
package com.quavarel.shelf.sdk.tool

import me.dalvavan.common.util.DateUtils
import java.util.Calendar
import java.util.TimeZone

object TimeUtils {

    fun formatRange(start: Long = 0L, end: Long = 0L): String {
        // A zero start or end counts as absent: formatRange(0, t) formats only t. When both are
        // zero, the first branch formats 0.
        return if (start == 0L) {
            DateUtils.formatDateWith(end, ".")
        } else if (end == 0L) {
            DateUtils.formatDateWith(start, ".")
        } else {
            val startStr = DateUtils.formatDateWith(start, ".")
            val endStr = DateUtils.formatDateWith(end, ".")
            // Ends that format to the same date collapse to one date. Otherwise the result is
            // "start~end".
            if (startStr == endStr) {
                startStr
            } else {
                "$startStr~$endStr"
            }
        }
    }

    fun getTimeZoneName(): String {
        // false asks for the standard-time name, so the label stays the same during daylight
        // saving time.
        return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT)
    }

    fun isSameDay(timeA: Long, timeB: Long): Boolean {
        // Two times count as the same day when DateUtils.formatDate gives equal strings for them.
        return DateUtils.formatDate(timeA) == DateUtils.formatDate(timeB)
    }

    fun toMillis(calendar: com.haibin.calendarview.Calendar, start: Boolean = true): Long {
        val cal = Calendar.getInstance()
        // set keeps the current time of day, so setStartOfDay or setEndOfDay must overwrite it.
        cal.set(calendar.year, calendar.month - 1, calendar.day)
        if (start) {
            setStartOfDay(cal)
        } else {
            setEndOfDay(cal)
        }
        return cal.timeInMillis
    }

    fun toCalendarDay (time: Long): com.haibin.calendarview.Calendar {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = time
        val day = com.haibin.calendarview.Calendar()
        day.year = calendar.get(Calendar.YEAR)
        day.month = calendar.get(Calendar.MONTH) + 1
        day.day = calendar.get(Calendar.DAY_OF_MONTH)
        return day
    }

    fun setStartOfDay(beginCalendar: Calendar) {
        beginCalendar.set(Calendar.HOUR_OF_DAY, 0)
        beginCalendar.set(Calendar.MINUTE, 0)
        beginCalendar.set(Calendar.SECOND, 0)
        beginCalendar.set(Calendar.MILLISECOND, 0)
    }

    /**
     * 23:59:59.999 is the day's last millisecond, so a range ending here covers the whole day.
     */
    fun setEndOfDay(endCalendar: Calendar) {
        endCalendar.set(Calendar.HOUR_OF_DAY, 23)
        endCalendar.set(Calendar.MINUTE, 59)
        endCalendar.set(Calendar.SECOND, 59)
        endCalendar.set(Calendar.MILLISECOND, 999)
    }
}
