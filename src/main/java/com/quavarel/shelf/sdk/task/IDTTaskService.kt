/*
 * Runs a foreground service that drives periodic uploads while the user is logged in and online.
 * start and stop go through the library's application context. onCreate promotes the service with
 * a notification and starts a ten-second RxJava interval on the io scheduler. Each tick uploads
 * committed plan items, then the next error photo, and every 30th tick also flushes pending logs.
 * onDestroy disposes the loop and the plan uploader and cancels all PlanItemStore work.
 */
package com.quavarel.shelf.sdk.task

import timber.log.Timber
import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.quavarel.shelf.sdk.IDTShelfLib
import com.quavarel.shelf.sdk.logic.AppLogRecorder
import com.quavarel.shelf.sdk.logic.UserController
import com.quavarel.shelf.sdk.logic.PlanItemStore
import com.quavarel.shelf.sdk.tool.ForegroundNotifier
import me.dalvavan.common.util.AppUtils
import me.dalvavan.common.util.NetworkUtils
import java.util.concurrent.TimeUnit

class IDTTaskService : Service() {

    /**
     * Collects every loop subscription, including ones added by restarts, so onDestroy can dispose
     * them together.
     */
    private var disposables = io.reactivex.disposables.CompositeDisposable()
    private var planUploader = PlanItemUploader.instance
    private val repository = UserController.getInstance()

    companion object{
        fun start() {
            IDTShelfLib.application.run {
                val intent = Intent(this, IDTTaskService::class.java)
                startService(intent)
            }
        }

        fun stop() {
            IDTShelfLib.application.run {
                val intent = Intent(this, IDTTaskService::class.java)
                stopService(intent)
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        Timber.d("onCreate")
        // 将服务提升为前台进程，参数一是Notification的ID，参数二就是Notification对象
        startForeground(
            (System.currentTimeMillis() % Int.MAX_VALUE).toInt(), ForegroundNotifier.buildNotification(
            this, "正在运行中", AppUtils.getAppName(applicationContext), "BashoForegroundService"
        ))
        // The loop starts in onCreate, which runs once per service instance, so repeated start()
        // calls reach only onStartCommand and add no extra loops.
        startUploadLoop()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Timber.d("onStartCommand")
        // 返回值控制服务在被系统杀死后的重启方式（重启时onStartCommand会再执行一次）
        // START_STICKY:被杀死后重启，但不重新传递Intent
        // START_NOT_STICKY:被杀死后不重启
        // START_REDELIVER_INTENT:被杀死后重启，并重新传递最后一个Intent
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    fun startUploadLoop() {
        // 已登录且有网络时每10秒执行一次上传，每300秒上报一次日志；出错后重新开始
        disposables.add(io.reactivex.Observable.interval(0, 10, TimeUnit.SECONDS)
            .retry()
            .filter { repository.isLoggedIn() }
            .filter { NetworkUtils.isConnected(this) }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe({
                // The three uploads run in sequence on the same io thread, so a slow plan commit
                // delays the photo and log steps of that tick.
                planUploader.uploadCommittedPlanItems()
                ErrorPhotoUploader.uploadNext()
                Timber.d("it=$it")
                // it counts ticks from 0, including ticks the filters dropped. Ticks 0, 30, 60
                // give 0, 300, 600 seconds, so logs flush on the first tick and every 300 seconds
                // after. If the device is offline at tick 30, the flush waits until tick 60.
                if ((it * 10) % 300 == 0L) {
                    AppLogRecorder.getInstance().uploadPendingLogs()
                }
            }) {
                Timber.v(it)
                // An exception thrown in the tick handler ends this subscription and lands here. A
                // fresh interval is then added and restarts from tick 0, so logs flush again at
                // once.
                startUploadLoop()
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        if (!disposables.isDisposed) {
            disposables.dispose()
        }
        // Cancels only the latest commit and action requests the shared uploader tracks; its
        // in-flight id sets are not cleared.
        planUploader.dispose()
        PlanItemStore.cancelAll()
        Timber.d("onDestroy")
    }
}
