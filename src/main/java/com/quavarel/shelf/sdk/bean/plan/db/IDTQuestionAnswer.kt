/*
 * Records one answer to a question in a questionnaire for a plan item and task. The answer body is
 * stored as a JSON string, and callers parse it into whatever type suits the question.
 */
package com.quavarel.shelf.sdk.bean.plan.db

import me.dalvavan.common.util.GsonProvider

/**
 * Unless given, time is the creation moment in epoch milliseconds and the answer is an empty JSON
 * object.
 */
data class IDTQuestionAnswer(var planItemId: String,
                             var taskCode: String,
                             var questionNaireId: Int,
                             var questionId: Int,
                             var questionType: Int,
                             var status: Int = 0,
                             var time: Long = System.currentTimeMillis(),
                             var questionAnswer: String = "{}") {



    /**
     * Every branch makes the same Gson call on the same string, so the result depends only on
     * clazz and not on questionType. With the default "{}", no field is set from the JSON.
     */
    fun <T> getAnswer(clazz: Class<T>): T {
        val questionAnswer = questionAnswer
        return when {
            questionType == 1 -> GsonProvider.get().fromJson(questionAnswer, clazz)
            questionType == 3 -> GsonProvider.get().fromJson(questionAnswer, clazz)
            questionType == 2 -> GsonProvider.get().fromJson(questionAnswer, clazz)
            questionType == 4 -> GsonProvider.get().fromJson(questionAnswer, clazz)
            else -> GsonProvider.get().fromJson(questionAnswer, clazz)
        }
    }
}
