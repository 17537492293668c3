/*
 * Loads visit plan pages and statistics from VisitPlanRepository and marks plans as lost, posting
 * each result to its own LiveData. Statistics results are wrapped in PlanStatisitcsExtend together
 * with the requested range, the list type and the header style held in selectedType. Every
 * subscription is handed to addDisposable. Failures of list and statistics loads go to the shared
 * exceptionLiveData, while lost-visit failures use visitErrorLiveData.
 */
package com.quavarel.shelf.sdk.module.calendar

import android.arch.lifecycle.MutableLiveData
import com.quavarel.shelf.sdk.IDTException
import com.quavarel.shelf.sdk.bean.PlanListResult
import com.quavarel.shelf.sdk.bean.PlanStatistics
import com.quavarel.shelf.sdk.http.ApiObserver
import com.quavarel.shelf.sdk.module.home.config.ContainerizationViewModel
import com.quavarel.shelf.sdk.visitplan.VisitPlanRepository
import java.util.Calendar

class VisitViewModel : ContainerizationViewModel() {

    val statisticsLiveData = MutableLiveData<PlanStatisitcsExtend>()
    val planPageLiveData = MutableLiveData<PlanListResult>()
    val planVisitLiveData = MutableLiveData<PlanListResult.PlanVisit>()
    val visitErrorLiveData = MutableLiveData<IDTException>()

    private val visitDataSource = VisitPlanRepository()
    /**
     * -1 means no header style has been chosen yet; the first successful statistics load fills it
     * in.
     */
    var selectedType = -1

    fun loadPlanList(pageNo: Int, pageSize: Int, planStartTime: Long, planEndTime: Long, extData: String, sortType: Int, sortOrder: Int) {
        visitDataSource.getPlanList(pageNo, pageSize, planStartTime, planEndTime, extData, sortType, sortOrder)
                .subscribeWith(object : ApiObserver<PlanListResult?>() {
                    override fun onSuccess(t: PlanListResult?) {
                        // A null page is posted as is.
                        planPageLiveData.value = t
                    }

                    override fun onFailed(exception: IDTException) {
                        exceptionLiveData.value = exception
                    }
                }).also { addDisposable(it) }
    }

    fun loadStatistics(curListType: Int, planStartTime: Calendar, planEndTime: Calendar, extData: String, sortType: Int, sortOrder: Int) {
        // getVisitCalendarList is triggered before the statistics request, whose success handler
        // reads getVisitCalendarListConfig.
        getVisitCalendarList()
        visitDataSource.getPlanStatistics(planStartTime.timeInMillis, planEndTime.timeInMillis, extData, sortType, sortOrder)
                .subscribeWith(object : ApiObserver<PlanStatistics?>() {
                    override fun onSuccess(t: PlanStatistics?) {
                        if(selectedType == -1){
                            // Chosen once: the configured header style type, or 1 when the config,
                            // its headerStyle or its type is missing; later loads keep the value.
                            selectedType = getVisitCalendarListConfig()?.headerStyle?.type ?: 1
                        }
                        // A null response posts nothing. The Calendar objects stored are the
                        // caller's own instances.
                        t?.run {
                            statisticsLiveData.value = PlanStatisitcsExtend(planStartTime, planEndTime, curListType, this, selectedType)
                        }
                    }

                    override fun onFailed(exception: IDTException) {
                        exceptionLiveData.value = exception
                    }
                }).also { addDisposable(it) }
    }

    fun reportLostVisit(item:PlanListResult.PlanVisit, reason:String){
        visitDataSource.markPlanLost(item.id, item.version, reason)
                .subscribeWith(object:ApiObserver<Any?>(){
                    override fun onFailed(exception: IDTException) {
                        visitErrorLiveData.value = exception
                    }

                    override fun onSuccess(t: Any?) {
                        // The same item object is updated and posted again, so observers see it
                        // marked with lostVisitStatus 1.
                        item.lostVisitStatus = 1
                        planVisitLiveData.value = item
                    }

                }).also { addDisposable(it) }
    }

}
