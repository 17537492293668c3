/*
 * Immutable value holding one integer attendType, with data-class equality, copy and toString.
 */
package com.quavarel.shelf.sdk.bean.question

data class AttendField(
        val attendType: Int
)
