/*
 * Bootstraps the shared library. init stores the Application in a companion field that other code,
 * such as AppDirs, reads. It then builds the HTTP client, plants log trees, registers layouts,
 * lifecycle callbacks and a time-error receiver, and runs router setup and preference cleanup on a
 * background thread. AppLifecycleCallbacks counts started activities to detect foreground and
 * background switches and logs each switch. It also publishes through foregroundState whether the
 * app stayed in the background for more than 30 seconds.
 */
package com.quavarel.shelf.sdk

import timber.log.Timber
import android.app.Activity
import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.content.IntentFilter
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.quavarel.shelf.sdk.base.BaseActivity
import com.quavarel.shelf.sdk.bean.log.IDTAppLog
import com.quavarel.shelf.sdk.http.HeaderInterceptor
import com.quavarel.shelf.sdk.logic.AppLogRecorder
import com.quavarel.shelf.sdk.logic.UserController
import com.quavarel.shelf.sdk.logic.TimeController
import com.quavarel.shelf.sdk.receiver.TimeStateReceiver
import com.quavarel.shelf.sdk.tool.ExceptionReportingTree
import com.quavarel.shelf.sdk.tool.FileLogTree
import com.otaliastudios.cameraview.CameraLogger
import me.dalvavan.common.image.ContextHolder
import me.dalvavan.common.image.LoadOptions
import me.dalvavan.common.network.OkHttpProvider
import me.dalvavan.common.network.RetrofitProvider
import me.dalvavan.common.util.FileCache
import me.dalvavan.common.util.PreferenceUtils
import me.dalvavan.loadmore.LoadMoreConfig
import me.dalvavan.statusviewlayout.StatusViewConfig
import org.jetbrains.anko.doAsync
import tech.linjiang.pandora.Pandora
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

/**
 * App 核心库的入口
 * <P>
 * 1.App初始化
 * 2.注册App级别的广播及获取Application instance
 */
class IDTShelfLib {

    companion object {

        /**
         * 全局Application实例
         */
        lateinit var application: Application

        /**
         * 初始化App
         * <p>
         * 初始化各类配置
         */
        fun init(application: Application) {
            // Assigned first because AppDirs, touched at the end of init, reads this field when it
            // is first loaded.
            this.application = application
            val beginTime = System.currentTimeMillis();
            //调试工具可用时调用
            if (Pandora.get() != null) {
                Pandora.get().open()
            }
            initHttpClient()

            // 使用Log.Tree;
            Timber.plant(FileLogTree())
            // Timber sends every log call to all planted trees, so each message reaches both.
            Timber.plant(ExceptionReportingTree())

            /**
             * 全局注册视图状态样式
             */
            StatusViewConfig.setLoadingLayout(R.layout.basho_global_loading);
            StatusViewConfig.setErrorLayout(R.layout.basho_global_error);
            StatusViewConfig.setEmptyLayout(R.layout.basho_global_empty);

            /**
             *全局注册 加载更多组件的布局
             */
            LoadMoreConfig.setLoadMoreLayout(R.layout.basho_layout_global_list_loadmore)

            //注册相关的生命周期管理
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
            // Only broadcasts with this custom action reach TimeStateReceiver.
            val timeStateReceiver = TimeStateReceiver()
            val timeFilter = IntentFilter()
            timeFilter.addAction("com.iamgedt.basho.time.error")
            application.registerReceiver(timeStateReceiver, timeFilter)

            /**
             * 全局注册图片加载库
             */
            ContextHolder.setDefaultOptions((LoadOptions.LoadOptionsBuilder().setPlaceholderRes(R.drawable.basho_img_defalut).setErrorRes(R.drawable.basho_img_defalut).build()))

            /**
             * 将Camera库输出的日志转到Logger
             */
            CameraLogger.registerLogger(CameraLogAdapter);

            /**
             * 初始化路由
             */
            doAsync{
                // This timing covers ARouter.init alone and is logged apart from the synchronous
                // cost measured at the end.
                val start = System.currentTimeMillis()
                ARouter.init(application)
                Timber.d("异步初始化 cost time:"+(System.currentTimeMillis() - start));
                val old = PreferenceUtils.getDefaultPrefs(application)
                //判断被废弃的配置项是否存在，存在删除
                for((key,value) in  old.all) {
                    // Matching is by substring, so any key that contains one of these names is
                    // removed; e.g. "user_globalConfig_v2" matches "globalConfig".
                    if (arrayOf("containerizationConfig","globalConfig","photoErrorDetect","offline_plan_templete","filter_config").any { key.contains(it) }) {
                        PreferenceUtils.removePref(application, key)
                        Timber.d(key)
                    }
                }
            }

            val loginType = UserController.getInstance().getLoginType()
            //登录类型
            Timber.d("loginType:"+ loginType)
            if(loginType == 2){
                //登录类型为2时，清除会话数据
                UserController.getInstance().clearSessionData()
            }

            // The first access to AppDirs happens here and resolves its paths from the application
            // stored above.
            val directory = File(AppDirs.configDir)
            FileCache.getInstance().setCacheDir(directory)
            // Measured from beginTime; it excludes the doAsync block, which runs on its own
            // thread.
            Timber.d("同步初始化 cost time:" + (System.currentTimeMillis() - beginTime))
        }

        /**
         * 初始化Retrofit使用的OkHttp客户端，注册拦截器
         */
        private fun initHttpClient() {
            // Read once, so the same Pandora instance decides whether its interceptor is added.
            val pandora = Pandora.get()
            val okHttpRetrofitClientBuilder= OkHttpProvider.createClientBuilder();
            // Interceptors run in the order added: this module's HeaderInterceptor, then the
            // common library's, then Pandora's if present.
            okHttpRetrofitClientBuilder.addInterceptor(HeaderInterceptor())
            okHttpRetrofitClientBuilder.addInterceptor(me.dalvavan.common.res.header.HeaderInterceptor())

            if (pandora != null) {
                okHttpRetrofitClientBuilder.addInterceptor(pandora.getInterceptor())
            }

            val builtClient = okHttpRetrofitClientBuilder.build();
            RetrofitProvider.instance.setClient(builtClient)
        }

        /**
         * Single instance, used both for registration in init and by callers that read
         * foregroundState or isInBackground.
         */
        val lifecycleCallbacks = AppLifecycleCallbacks();

        private object CameraLogAdapter : CameraLogger.Logger {
            override fun log(level: Int, tag: String?, message: String?, throwable: Throwable?) {
                // Every camera log level is written as an error.
                Timber.e("CameraLogger:tag:$tag,message:$message,throwable:$throwable")
            }
        }
    }

    /**
     * 全局应用生命周期管理
     */
    class AppLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
        /**
         * Number of activities started but not yet stopped; 0 means the app is in the background.
         */
        private var activeCount: AtomicInteger = AtomicInteger()

        /**
         * Starts at creation time, so the first start after launch yields false unless it comes
         * more than 30 seconds later.
         */
        private var backgroundTimestamp = System.currentTimeMillis()

        override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
        }

        override fun onActivityStarted(activity: Activity?) {
            // A count of 0 here means this start brings the app to the foreground, e.g. the first
            // activity or a return from the home screen.
            if (activeCount.get() == 0) {
                Timber.d("应用从后台切回前台")
                val log= IDTAppLog.new("debug","应用从后台切回前台","AppState","")
                AppLogRecorder.getInstance().uploadLog(log)
                if(UserController.getInstance().isLoggedIn()) {
                    // Set only for logged-in users; e.g. 45 seconds away gives true, and 10
                    // seconds gives false.
                    this.foregroundState.value = System.currentTimeMillis() - backgroundTimestamp > 30*1000
                    if(activity is BaseActivity) {
                        TimeController.instance.checkBackupTime()
                    }
                }
            }
            // Incremented after the check, so the zero test sees the state from before this
            // activity.
            activeCount.getAndIncrement()
        }

        override fun onActivityResumed(activity: Activity?) {
        }

        override fun onActivityPaused(activity: Activity?) {
        }

        // 回到前台时，是否在后台停留超过30秒
        val foregroundState =   MutableLiveData<Boolean>()

        override fun onActivityStopped(activity: Activity?) {
            // A count of 1 means the last visible activity is stopping. When moving between
            // activities, Android starts the next one before stopping the previous one, so the
            // count stays above 1 and no switch is logged.
            if (activeCount.get() == 1) {
                Timber.d("应用从前台切回后台")
                Timber.d("FLUSH_FILE_LOG")

                val log= IDTAppLog.new("debug","应用从前台切回后台","AppState","")
                AppLogRecorder.getInstance().uploadLog(log)
                // Feeds the 30-second comparison in onActivityStarted.
                backgroundTimestamp=System.currentTimeMillis()
            }
            activeCount.getAndDecrement()
        }

        override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
        }

        override fun onActivityDestroyed(activity: Activity?) {
        }

        /**
         * Also true before any activity has started.
         */
        fun isInBackground(): Boolean {
            return activeCount.get() == 0
        }


    }
}
