/*
 * Backs TimeErrorActivity. At construction it registers a TimeController listener that raises the
 * finish flag once time is synced. It exposes the connectivity result as the broken flag. Refresh
 * taps are forwarded to a server time fetch whose outcome arrives only through that listener.
 */
package com.quavarel.shelf.sdk.module

import android.arch.lifecycle.MutableLiveData
import android.content.Context
import com.quavarel.shelf.sdk.base.BaseViewModel
import com.quavarel.shelf.sdk.logic.TimeController
import me.dalvavan.common.util.NetworkUtils

class TimeErrorViewModel : BaseViewModel() {

    private val brokenLiveData = MutableLiveData<Boolean>()
    private val finishLiveData = MutableLiveData<Boolean>()



    init {
        TimeController.instance.setListener(object : TimeController.OnTimeSyncListener {
            override fun onTimeSynced() {
                // This uses setValue, so the sync callback must arrive on the main thread.
                finishLiveData.value = true
            }
        })
    }

    fun getBrokenLiveData(): MutableLiveData<Boolean> = brokenLiveData
    fun getFinishLiveData(): MutableLiveData<Boolean> = finishLiveData



    fun updateBrokenState(context: Context) {
        brokenLiveData.value = NetworkUtils.isConnected(context)
    }

    fun refresh() {
        TimeController.instance.fetchTimeFromServer()
    }
}
