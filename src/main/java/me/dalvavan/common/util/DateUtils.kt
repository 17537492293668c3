package me.dalvavan.common.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Millisecond times as local date text.
 */
object DateUtils {

    /** yyyy-MM-dd */
    @JvmStatic
    fun formatDate(time: Long): String = formatDateWith(time, "-")

    /** The date with the given separator, e.g. yyyy.MM.dd for ".". */
    @JvmStatic
    fun formatDateWith(time: Long, separator: String): String =
        SimpleDateFormat("yyyy${separator}MM${separator}dd", Locale.getDefault()).format(Date(time))

    /** yyyy-MM-dd HH:mm:ss */
    @JvmStatic
    fun formatDateTime(time: Long): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(time))
}
