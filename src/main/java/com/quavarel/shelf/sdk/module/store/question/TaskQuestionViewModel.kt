/*
 * Holds one task's question list for a screen, starting from a given task or from the first task
 * of the plan stored under an action id. loadQuestions fetches questions through planRepository on
 * a background thread and stamps each with a list item style read once from config. It then
 * publishes the task, the list and a flag for unanswered required questions on the UI thread.
 * submitAnswer saves in the background and then reloads, so observers see fresh data. submitAnswer
 * and startTask do nothing until task is set, either by a constructor or by an earlier
 * loadQuestions.
 */
package com.quavarel.shelf.sdk.module.store.question

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import com.quavarel.shelf.sdk.bean.plan.db.IDTStoreTask
import com.quavarel.shelf.sdk.bean.plan.model.TaskQuestionModel
import com.quavarel.shelf.sdk.db.BashoDatabase
import com.quavarel.shelf.sdk.module.store.BasePlanViewModel
import com.quavarel.shelf.sdk.tool.ErrorTaskLiveData
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class TaskQuestionViewModel : BasePlanViewModel {

    private val taskLiveData = MutableLiveData<IDTStoreTask>()
    private val questionsLiveData = MutableLiveData<List<TaskQuestionModel>>()
    private val unansweredLiveData = MutableLiveData<Boolean>()

    // -1 表示尚未从配置中读取样式
    private var itemStyle = -1

    /**
     * task任务
     */
    private var task: IDTStoreTask? = null

    // 未传入任务时，使用actionId加载任务
    private var actionId: String? = null

    constructor() : super()

    constructor(taskItem: IDTStoreTask) : this() {
        task = taskItem
    }

    constructor(actionId: String) : this() {
        this.actionId = actionId
        ErrorTaskLiveData.INSTANCE.performAction(actionId)
    }

    /**
     * Uses the task constructor when a task is given, otherwise the actionId constructor.
     */
    class Factory(private val task: IDTStoreTask? = null, private val actionId: String = "") : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return if (task != null) {
                TaskQuestionViewModel(task) as T
            } else {
                TaskQuestionViewModel(actionId) as T
            }

        }
    }

    fun getTaskLiveData(): MutableLiveData<IDTStoreTask> = taskLiveData

    fun getQuestionsLiveData(): MutableLiveData<List<TaskQuestionModel>> = questionsLiveData

    fun getUnansweredLiveData() = unansweredLiveData

    fun loadQuestions() {
        doAsync {
            // Copies the field into a local so the null check below smart-casts for the DAO call.
            val actionId = actionId

            if (task == null && actionId != null) {
                val plan = BashoDatabase.getInstance()
                        .planItemDao()
                        .findByStoreCode(actionId)
                // Uses the first task of the stored plan for actionId, if there is one.
                task = plan?.tasks?.firstOrNull()
            }

            task?.also { mTask ->
                val datas = planRepository.getTaskQuestionList(mTask.planItemId, mTask.code)
                // The style is resolved only on the first load, and later reloads reuse it.
                if (itemStyle == -1) {
                    val itemStyle = getQuestionListConfig()?.itemStyle
                    // Falls back to type 1 when the config or its style is missing.
                    this@TaskQuestionViewModel.itemStyle = itemStyle?.type ?: 1
                }


                datas.forEach {
                    it.itemStyle = itemStyle
                }

                // LiveData values are set with setValue, which must run on the main thread.
                uiThread {
                    getTaskLiveData().value = mTask

                    questionsLiveData.value = datas

                    // 是否存在未完成的必填问题
                    val unanswered = datas
                            .firstOrNull {
                                // For example, a required question (required == 1) with status 0
                                // makes the flag true. An empty list, or all required questions at
                                // status 2, gives false.
                                it.status != 2
                                        && it.question.required == 1
                            }

                    unansweredLiveData.value = unanswered != null
                }
            }
        }
    }

    fun submitAnswer(questionModel: TaskQuestionModel, answerJson: String) {
        // Does nothing while task is null, as on the actionId path before loadQuestions has found
        // a task.
        task?.also { mTask ->
            doAsync {
                planRepository.saveQuestionAnswer(
                        mTask.planItemId, mTask.code,
                        questionModel.question.infoId,
                        questionModel.question.id,
                        questionModel.question.type,
                        answerJson
                )

                uiThread {
                    // loadQuestions starts its own background work, so calling it from the UI
                    // thread does not block.
                    loadQuestions()
                }
            }
        }
    }

    /**
     * Passes the task's planItemId and code to the base class submit, and does nothing without a
     * task.
     */
    fun startTask(activity: Activity) {
        task?.also { mTask ->
            submit(activity, mTask.planItemId, mTask.code)
        }
    }

}
