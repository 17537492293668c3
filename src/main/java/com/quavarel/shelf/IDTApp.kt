/*
 * Application subclass that sets up the app's libraries when the process starts. onCreate returns
 * early inside the leak-analysis process. Otherwise it installs leak detection, stores the
 * application in AppContextHolder, sets up crash reporting and the feedback library, then
 * initializes BashoSDK. Only when BashoSDK.init reports success are the endpoint, the location,
 * push, feedback and stitching providers, the push-notification handler and the exception callback
 * registered. attachBaseContext installs MultiDex before onCreate runs.
 */
package com.quavarel.shelf

import android.app.Application
import android.content.Context
import android.support.multidex.MultiDex

import com.quavarel.shelf.lib.map.AppContextHolder
import com.quavarel.shelf.sdk.open.BashoExceptionCallback
import com.quavarel.shelf.sdk.open.BashoSDK
import com.quavarel.shelf.sdk.open.EndPoint
import com.quavarel.shelf.sdk.tool.ForegroundNotifier
import com.squareup.leakcanary.LeakCanary
import com.tencent.bugly.crashreport.CrashReport

/**
 * Application 子类, 对 Application 进行初始化操作
 */
class IDTApp : Application() {

    override fun onCreate() {
        super.onCreate()

        /**
         * 在分析进程中不初始化应用
         * 否则加载各个库
         */
        if (LeakCanary.isInAnalyzerProcess(this)) {
            return
        }

        LeakCanary.install(this)
        AppContextHolder.setApplication(this)

        // Bugly 的 appid
        CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", false)

        CrashReport.setIsDevelopmentDevice(applicationContext, false)

        com.kf5.sdk.system.init.KF5SDKInitializer.init(applicationContext)

        // Everything below depends on a successful init; on false the SDK gets no providers and no
        // endpoint.
        if (BashoSDK.init(this, 0)) {

            // debug and uat both select UAT, alpha selects DEV, and beta and release select
            // PRODUCT; any other build type leaves the endpoint unset here.
            if (BuildConfig.BUILD_TYPE == "debug") {
                BashoSDK.setEndPoint(EndPoint.UAT)
            } else if (BuildConfig.BUILD_TYPE == "alpha") {
                BashoSDK.setEndPoint(EndPoint.DEV)
            } else if (BuildConfig.BUILD_TYPE == "uat") {
                BashoSDK.setEndPoint(EndPoint.UAT)
            } else if (BuildConfig.BUILD_TYPE == "beta") {
                BashoSDK.setEndPoint(EndPoint.PRODUCT)
            } else if (BuildConfig.BUILD_TYPE == "release") {
                BashoSDK.setEndPoint(EndPoint.PRODUCT)
            }
            BashoSDK.setLocationProvider(LocationProvider())
            BashoSDK.setPushProvider(PushProvider(this))
            BashoSDK.setFeedbackProvider(FeedbackProvider(this))
            BashoSDK.setStitchingProvider(StitchingProvider(this))
            BashoSDK.setOnPushNotify { title: String, msg: String, url: String ->
                ForegroundNotifier.showNotification(this, title, msg, url)
            }

            BashoSDK.setExceptionCallback(BuglyExceptionCallback())
        }
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        MultiDex.install(this@IDTApp)
    }

    /**
     * Forwards SDK exceptions to the crash reporter as caught exceptions.
     */
    class BuglyExceptionCallback internal constructor() : BashoExceptionCallback {
        override fun onException(throwable: Throwable) {
            CrashReport.postCatchedException(throwable)
        }
    }
}
