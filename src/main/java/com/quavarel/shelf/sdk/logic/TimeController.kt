/*
 * Checks the device clock and time zone against the server's time and reports the result either as
 * a broadcast or through a listener. fetchTimeFromServer requests the server time on the io
 * scheduler and caches any valid reply under "basho_time_info". It then hands that reply to
 * checkServerTime on the main thread, or hands over the cached copy if the request fails.
 * checkServerTime records the local zone and time as a "zone_millis" string, compares off the main
 * thread and reports back on the UI thread. checkBackupTime reads that record and refetches only
 * when the zone or the day has changed; setEnabled(true) must come first or neither entry point
 * does anything.
 */
package com.quavarel.shelf.sdk.logic

import android.content.Intent
import com.quavarel.shelf.sdk.IDTException
import com.quavarel.shelf.sdk.bean.BashoTimeResult
import com.quavarel.shelf.sdk.http.ApiObserver
import com.quavarel.shelf.sdk.tool.TimeUtils
import com.quavarel.shelf.sdk.visitplan.BashoConfigRepository
import timber.log.Timber
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.dalvavan.common.util.GsonProvider
import me.dalvavan.common.util.PreferenceUtils
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import kotlin.math.abs

class TimeController private constructor() : BaseController() {

    /**
     * Defaults to false, so fetchTimeFromServer and checkBackupTime return at once until
     * setEnabled(true) is called.
     */
    private var enabled: Boolean = false
    /**
     * Holds a single listener that setListener replaces; it is notified only when both the zone
     * and day checks pass.
     */
    private var listener: OnTimeSyncListener? = null

    companion object {
        /**
         * Synchronized lazy init creates exactly one instance even if several threads touch it
         * first at the same time.
         */
        val instance: TimeController by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { TimeController() }
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun fetchTimeFromServer() {
        if (!enabled) return
        BashoConfigRepository().fetchServerTime()
                .doOnNext { result ->
                    if (result.code == "0") {
                        result.data?.let { data ->
                            if (data.time != 0L && data.timeZone.isNotEmpty()) {
                                putObject("basho_time_info", data)
                            }
                        }
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiObserver<BashoTimeResult>() {
                    override fun onSuccess(result: BashoTimeResult) {
                        Timber.d("onSuccess bufferTimeInfoFromServer：${GsonProvider.get().toJson(result)}")
                        result?.let { checkServerTime(it) }
                    }

                    override fun onFailed(exception: IDTException) {
                        // Falls back to the last cached reply; if nothing was ever cached, no
                        // check runs and neither the broadcast nor the listener fires.
                        val localResult = getCachedTimeInfo()
                        Timber.d(exception.msg.plus(" bufferTimeInfoFromLocal：${GsonProvider.get().toJson(localResult)}"))
                        localResult?.let { checkServerTime(it) }
                    }
                })
    }

    private fun checkServerTime(result: BashoTimeResult) {
        // The comparison runs on a background thread, and uiThread returns the verdict to the main
        // thread.
        doAsync {
            var isTimeNormal = true
            val now = System.currentTimeMillis()
            val currentTimeZone = TimeUtils.getTimeZoneName()
            // Written before the comparison, so checkBackupTime sees when the last check ran
            // whether or not it passed.
            PreferenceUtils.putString(context,
                    "basho_local_time_info",
                    currentTimeZone.plus("_").plus(now))

            // The day is compared only when the zone matches; a zone mismatch alone marks the time
            // as wrong.
            if (isTimeZoneMatched(result)) {
                if (!isSameDay(result.time, now)) {
                    isTimeNormal = false
                    Timber.d("时间出错! 时区：$currentTimeZone 本地时间：$now 服务器时间：${result.time}")
                }
            } else {
                isTimeNormal = false
                Timber.d("时区出错! 本地时区：$currentTimeZone 服务器时区：${result.timeZone}")
            }

            uiThread {
                // Exactly one outcome per check: the error broadcast or the listener callback,
                // never both.
                if (!isTimeNormal) {
                    context.sendBroadcast(Intent("com.iamgedt.basho.time.error"))
                } else {
                    listener?.onTimeSynced()
                }
            }
        }
    }


    /**
     * @return true：服务器和本地处于同一时区, false： 不处于同一时区
     */
    private fun isTimeZoneMatched(result: BashoTimeResult): Boolean {

        val currentTimeZoneName = TimeUtils.getTimeZoneName()
        // Returns true at the first candidate name equal to the device zone name, and false if
        // none match.
        result.timeZone.forEach {
            var offset = it.toInt()
            val formatTimeZoneName: String

            if (offset >= 0) {
                formatTimeZoneName = "GMT+${offset.toString().padStart(2, '0')}:00"
            } else {
                formatTimeZoneName = "GMT-${abs(offset).toString().padStart(2, '0')}:00"
            }
            if (currentTimeZoneName == formatTimeZoneName) return true
        }
        return false
    }


    private fun isSameDay(timeA: Long, timeB: Long): Boolean = TimeUtils.isSameDay(timeA, timeB)


    fun checkBackupTime() {

        if (!enabled) return

        val localBufferTimeInfo = PreferenceUtils.getString(context, "basho_local_time_info", "")!!

        // An empty record means checkServerTime has never run, so there is nothing to compare
        // against.
        if (localBufferTimeInfo.isEmpty()) return

        // The record has the form "zone_millis": index 0 holds the zone name and index 1 the epoch
        // millis.
        val localBufferTimeInfoList = localBufferTimeInfo.split("_")

        Timber.d("judgeTimeOnBackup(): 本地缓存时间：${localBufferTimeInfoList[1]} 本地缓存时区：${localBufferTimeInfoList[0]}")

        val isSameTimeZone = localBufferTimeInfoList[0] == TimeUtils.getTimeZoneName()
        val isSameDay = isSameDay(System.currentTimeMillis(), localBufferTimeInfoList[1].toLong())

        // Refetches when either the zone or the calendar day differs from the last recorded check.
        if (!(isSameTimeZone && isSameDay)) {
            Timber.d("需要时间检验 是否在同一时区：$isSameTimeZone 是否在同一天：$isSameDay")
            fetchTimeFromServer()
        }

    }

    /**
     * Returns null when no valid server reply has been cached yet.
     */
    fun getCachedTimeInfo(): BashoTimeResult? {
        return getObject("basho_time_info", BashoTimeResult::class.java)
    }

    fun setListener(listener: OnTimeSyncListener) {
        this.listener = listener
    }

    interface OnTimeSyncListener {
        fun onTimeSynced()
    }
}
