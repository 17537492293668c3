/*
 * Holds one application log entry, and builds new entries stamped with a random id, the current
 * time and the current user's id. Equality and hashing ignore id and time and compare only the
 * entry's content and owner.
 */
package com.quavarel.shelf.sdk.bean.log

import com.quavarel.shelf.sdk.logic.UserController
import com.quavarel.shelf.sdk.tool.UuidGenerator

class IDTAppLog constructor(

        var id: String = "",

        var time: Long = 0,

        var level: String = "",

        var event: String = "",

        var eventType: String = "",

        var eventTag: String = "",

        var upload: Boolean = false,

        var userId: Int = -1

            ) {

    companion object {

        const val DEBUG = "debug"

        const val ERROR = "error"

        const val INFO = "info"

        const val WARN = "warn"

        /**
         * Every entry built here starts with upload false and a fresh id from UuidGenerator. Its
         * time is the wall-clock milliseconds at the moment of the call.
         */
        fun new(level: String = "",
                 event: String = "",
                 eventType: String = "",
                 eventTag: String = "",
                 fallbackUserId: Int = -1): IDTAppLog {

            val info = UserController.getInstance().getUserInfo()
            // falls back to the given id when no user is logged in
            return IDTAppLog(id = UuidGenerator.randomId(),
                    time = System.currentTimeMillis(),
                    level = level,
                    event = event,
                    eventType = eventType,
                    eventTag = eventTag,
                    upload = false,
                    userId = info?.id ?: fallbackUserId)

        }
    }


    /**
     * Skips id and time, so two entries with the same level, text, type, tag, upload flag and user
     * are equal even if logged seconds apart, and a HashSet keeps only one.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as IDTAppLog

        if (level != other.level) return false
        if (event != other.event) return false
        if (eventType != other.eventType) return false
        if (eventTag != other.eventTag) return false
        if (upload != other.upload) return false
        if (userId != other.userId) return false

        return true
    }

    /**
     * Uses exactly the fields equals compares, so equal entries always hash alike; userId is added
     * as its raw Int value.
     */
    override fun hashCode(): Int {
        var result = level.hashCode()
        result = 31 * result + event.hashCode()
        result = 31 * result + eventType.hashCode()
        result = 31 * result + eventTag.hashCode()
        result = 31 * result + upload.hashCode()
        result = 31 * result + userId
        return result
    }


}
