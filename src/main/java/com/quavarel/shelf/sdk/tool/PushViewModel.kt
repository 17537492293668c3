/*
 * Turns PushController messages into flags: store reports set storeReportLiveData, and system and
 * loss-mark messages set systemMsgLiveData. Comment reports only trigger
 * ShelfSettings.queryMessageCount, and other codes are ignored. The listener is added on
 * construction and removed in onCleared.
 */
package com.quavarel.shelf.sdk.tool

import android.arch.lifecycle.MutableLiveData
import com.quavarel.shelf.sdk.base.BaseViewModel
import com.quavarel.shelf.sdk.bean.PushModel
import com.quavarel.shelf.sdk.logic.PushController
import com.quavarel.shelf.sdk.logic.ShelfSettings

class PushViewModel : BaseViewModel() {

    val storeReportLiveData = MutableLiveData<Boolean>()
    val systemMsgLiveData = MutableLiveData<Boolean>()

    private val pushListener = object : PushController.PushMessageListener {
        override fun onMsgDistribute(pushModel: PushModel) {
            when (pushModel.code) {
                "STORE_REPORT_MSG" -> {
                    storeReportLiveData.value = true
                }
                "SYSTEM_MSG",
                "LOSS_MARK" -> systemMsgLiveData.value = true
                "REPORT_COMMOENT_MSG" -> ShelfSettings.instance.queryMessageCount()
            }
        }
    }

    init {
        PushController.instance.addListener(pushListener)
    }

    override fun onCleared() {
        PushController.instance.removeListener(pushListener)
        super.onCleared()
    }

    /**
     * Resets a flag to false. LOSS_MARK has no case of its own, so its flag is cleared by passing
     * SYSTEM_MSG, since both share systemMsgLiveData. Unknown codes do nothing.
     */
    fun clearMsgFlag(code: String) {
        when (code) {
            "STORE_REPORT_MSG" -> storeReportLiveData.value = false
            "SYSTEM_MSG" -> systemMsgLiveData.value = false
        }
    }
}
