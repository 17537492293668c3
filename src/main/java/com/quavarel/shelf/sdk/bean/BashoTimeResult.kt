/*
 * Holds a Long time plus an integer time-zone list, defaulting to zero and empty.
 */
package com.quavarel.shelf.sdk.bean

data class BashoTimeResult(
        val timeZone: List<Int> = emptyList(),
        val time: Long = 0L
)
