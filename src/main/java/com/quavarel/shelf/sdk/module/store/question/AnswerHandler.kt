/*
 * Declares a callback that takes a question model and its answer as JSON.
 */
package com.quavarel.shelf.sdk.module.store.question

import com.quavarel.shelf.sdk.bean.plan.model.TaskQuestionModel

/**
 * desc   : answer handler
 */
interface AnswerHandler {
    fun handleAnswer(questionModel: TaskQuestionModel, answerJson: String)
}
