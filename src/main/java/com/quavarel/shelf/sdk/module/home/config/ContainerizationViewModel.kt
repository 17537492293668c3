/*
 * Looks up configuration items by route path in the shared ConfigManager on a background thread
 * and publishes each one to its own LiveData for observers. Home tabs get extra work before
 * publishing: each bottom tab's sub tab ids are resolved against the full sub tab list into a map.
 * Some getters skip publishing when the lookup finds nothing, while others post null. Only
 * getHomeTabs reports failures, through the inherited exceptionLiveData.
 */
package com.quavarel.shelf.sdk.module.home.config

import android.arch.lifecycle.MutableLiveData
import com.quavarel.shelf.sdk.IDTException
import com.quavarel.shelf.sdk.logic.ConfigManager
import com.quavarel.shelf.sdk.base.BaseViewModel
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

open class ContainerizationViewModel : BaseViewModel() {

    /**
     * This is a shared singleton, so every instance of this view model reads the same
     * configuration source.
     */
    protected val containerizationController: ConfigManager = ConfigManager.instance

    /**
     * Each LiveData holds the configuration for one route path and is filled by the matching
     * getter below.
     */
    val homeTabsLiveData: MutableLiveData<ContainerizationConfig.Home> = MutableLiveData()
    val userSettingLiveData: MutableLiveData<ContainerizationConfig.UserSetting> = MutableLiveData()
    val storeDetailLiveData: MutableLiveData<ContainerizationConfig.StoreDetail> = MutableLiveData()
    val planListLiveData: MutableLiveData<ContainerizationConfig.PlanList> = MutableLiveData()
    val reportListLiveData: MutableLiveData<ContainerizationConfig.ReportList> = MutableLiveData()
    val storeReportLiveData: MutableLiveData<ContainerizationConfig.StoreRport> = MutableLiveData()
    val questionListLiveData: MutableLiveData<ContainerizationConfig.QuestionList> = MutableLiveData()
    val visitCalendarListLiveData: MutableLiveData<ContainerizationConfig.VisitCalendar> = MutableLiveData()
    val storeTaskLiveData: MutableLiveData<ContainerizationConfig.StoreTask> = MutableLiveData()
    val userCenterLiveData: MutableLiveData<ContainerizationConfig.UserCenter> = MutableLiveData()


    fun getHomeTabs() {
        // The first lambda is the error handler. Any exception in the body, including a
        // NumberFormatException from toInt, is posted as an IDTException with code "-1" and the
        // message, or an empty string when the message is null.
        doAsync( {
            exceptionLiveData.postValue(IDTException("-1", it.message ?: ""))
        }) {
            // Takes the first item whose path is /shelf/home. If there is none, or it cannot be
            // read as Home, the task ends and nothing is published.
            val homeTabs = containerizationController.getContainerizationItems().firstOrNull { it.path == "/shelf/home" }?.getItem(ContainerizationConfig.Home::class.java) ?: return@doAsync

            // Resolve each bottom tab's sub tab ids to their sub tab items
            homeTabs.bottomTabs.forEach {
                // The map is cleared first so that a repeated call rebuilds it instead of keeping
                // entries from an earlier run.
                it.subTabsItemMap.clear()
                it.subTabIds.forEach { subId->
                    val id = subId.toInt()
                    // Example: subTabIds ["3","5"] with allSubTabs holding only id 3 gives
                    // subTabsItemMap {3 to that item}. Id 5 has no match and is skipped.
                    val subTarget = homeTabs.allSubTabs.firstOrNull { subItem->  subItem.id == id}
                    subTarget?.run {
                        it.subTabsItemMap[id] = this
                    }
                }
            }
            // Setting value directly must happen on the main thread, hence uiThread. The other
            // getters use postValue from the worker thread instead.
            uiThread {
                homeTabsLiveData.value = homeTabs
            }
        }

    }

    fun getUserSetting() {
        doAsync {
            // The early return means a missing item leaves userSettingLiveData unchanged rather
            // than posting null.
            val userSettingResult = containerizationController.findItem("/user/setting", ContainerizationConfig.UserSetting::class.java) ?: return@doAsync
            userSettingLiveData.postValue(userSettingResult)
        }

    }

    fun getStoreDetail() {
        doAsync {
            val result = containerizationController.findItem("/store/detail", ContainerizationConfig.StoreDetail::class.java)
            // There is no null check here, so when no item is found null is posted and observers
            // must handle it.
            storeDetailLiveData.postValue(result)
        }
    }

    /**
     * This is a synchronous lookup with no threading of its own, open to subclasses. The public
     * getters wrap these helpers in doAsync.
     */
    protected fun getPlanListConfig() : ContainerizationConfig.PlanList? {
        return containerizationController.findItem("/store/plan/list", ContainerizationConfig.PlanList::class.java)
    }

    protected fun getReportListConfig() : ContainerizationConfig.ReportList? {
        return containerizationController.findItem("/store/report/list", ContainerizationConfig.ReportList::class.java)
    }

    protected fun getQuestionListConfig() : ContainerizationConfig.QuestionList? {
        return containerizationController.findItem("/store/plan/task/question", ContainerizationConfig.QuestionList::class.java)
    }

    protected fun getVisitCalendarListConfig() : ContainerizationConfig.VisitCalendar? {
        return containerizationController.findItem("/visit/calendar", ContainerizationConfig.VisitCalendar::class.java)
    }

    protected fun getUserCenterConfig() : ContainerizationConfig.UserCenter? {
        return containerizationController.findItem("/user/center", ContainerizationConfig.UserCenter::class.java)
    }

    fun getStorePlanList() {
        doAsync {
            val result = getPlanListConfig()
            planListLiveData.postValue(result)
        }
    }

    fun getStoreReport() {
        doAsync {
            // As with the user setting, nothing is posted when the lookup returns null.
            val result = containerizationController.findItem("/store/report/details", ContainerizationConfig.StoreRport::class.java) ?: return@doAsync
            storeReportLiveData.postValue(result)
        }
    }

    fun getStoreReportList() {
        doAsync {
            val result = getReportListConfig()
            reportListLiveData.postValue(result)
        }
    }

    fun getQuestionList() {
        doAsync {
            val result = getQuestionListConfig()
            questionListLiveData.postValue(result)
        }
    }

    fun getVisitCalendarList() {
        doAsync {
            val result = getVisitCalendarListConfig()
            visitCalendarListLiveData.postValue(result)
        }
    }

    fun getStoreTask() {
        doAsync {
            val result = containerizationController.findItem("/store/plan/task", ContainerizationConfig.StoreTask::class.java)
            storeTaskLiveData.postValue(result)
        }
    }

    fun getUserCenter() {
        doAsync {
            val result = getUserCenterConfig()
            userCenterLiveData.postValue(result)
        }
    }
}
