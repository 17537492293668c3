/*
 * Describes one stored photo record: the plan item, task, questionnaire, question and group it
 * belongs to, plus its capture metadata. Its file and "_pre" file sit together in a folder named
 * from those ids.
 */
package com.quavarel.shelf.sdk.bean.plan.db

import com.quavarel.shelf.sdk.AppDirs
import com.quavarel.shelf.sdk.tool.UuidGenerator
import java.io.File

data class IDTPhoto(
        var id: String,
        var planItemId: String,
        var taskCode: String, //任务名称
        var questionNaireId: Int, //问卷id
        var questionId: Int, //问题id
        var questionType: Int, //问题type
        var groupId: Int, // 图片组id
        var name: String,
        var x: Int,
        var y: Int,
        var md5: String = "",
        var latitude: Double? = null,
        var longitude: Double? = null,
        var verticalDegree: Int = 0,
        var horizontalDegree: Int = 0,
        var orientation: Int = 0,
        var contentId: String = "",
        var time: Long = System.currentTimeMillis(),
        var stitchingParams: String? = null, // 图片组相互关系参数
        var status: Int = 0,
        var delete: Int = 0,
        var actionErrorMsg: String? = ""
) {
    var actionId: String = ""

    fun getBasePath(): String {
        // photoDir is joined with no added separator, so plan item "p1", task "T" and ids 3 and 7
        // give photoDir + "p1/T_3_7" on Unix.
        return AppDirs.photoDir + planItemId + File.separator + taskCode + "_" + questionNaireId + "_" + questionId
    }

    fun getPreName(): String {
        // Replaces every ".jpg" in the name, so "a.jpg" becomes "a_pre.jpg"; a name without ".jpg"
        // stays unchanged.
        return name.replace(".jpg", "_pre.jpg")
    }

    fun getPath() = File(getBasePath(), name)
    fun getPrePath() = File(getBasePath(), name.replace(".jpg", "_pre.jpg"))

    fun isVaild(): Boolean {
        // getEmptyPhoto's empty name makes its records fail this check.
        return name.length > 0
    }

    companion object {
        fun getEmptyPhoto(x: Int, y: Int): IDTPhoto {
            // Gets a fresh random id, blank strings and zero ids, and keeps only the given x and
            // y.
            return IDTPhoto(UuidGenerator.randomId(), "", "", 0, 0, 0, 0, "", x, y)
        }
    }
}
