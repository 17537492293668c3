/*
 * Holds one answer as a single Long time value, compared by value.
 */
package com.quavarel.shelf.sdk.bean.plan.answer

data class AttendAnswer(val time: Long)
