/*
 * Base activity that keeps every created instance in a shared static list so all of them can be
 * finished at once. Subclasses can also join a second list that is finished on its own. RxJava
 * subscriptions are tied to the activity's lifetime, and view models are looked up scoped to the
 * activity. An instance is added in onCreate and removed in onDestroy.
 */
package com.quavarel.shelf.sdk.base

import android.app.Activity
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import com.quavarel.shelf.sdk.R
import me.dalvavan.common.util.StatusBarUtil
import java.util.concurrent.CopyOnWriteArrayList

abstract class BaseActivity : AppCompatActivity() {

    companion object {
        /**
         * Copy-on-write lists iterate over a snapshot, so removals made in onDestroy during a
         * finish loop do not disturb it.
         */
        private val activities = CopyOnWriteArrayList<Activity>()
        private val finishableActivities = CopyOnWriteArrayList<Activity>()

        @Suppress("DEPRECATION")
        fun finishAll() {
            for (activity in activities) {
                activity.finish()
            }
            for (activity in finishableActivities) {
                activity.finish()
            }
            // Clearing here drops the references even for activities whose onDestroy has not run
            // yet.
            activities.clear()
            finishableActivities.clear()
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        activities.add(this)
        // 系统栏颜色更改
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.appPrimary))
        StatusBarUtil.setLightMode(this, true)
    }

    private val compositeDisposable = io.reactivex.disposables.CompositeDisposable()

    override fun onDestroy() {
        super.onDestroy()
        activities.remove(this)
        finishableActivities.remove(this)
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
    }

    fun addDisposable(disposable: io.reactivex.disposables.Disposable) {
        compositeDisposable.add(disposable)
    }

    fun registerFinishable() {
        finishableActivities.add(this)
    }

    fun finishRegistered() {
        for (activity in finishableActivities) {
            activity.finish()
        }
        finishableActivities.clear()
    }

    /**
     * With no factory the default provider is used, so T then needs a no-argument constructor.
     */
    protected fun <T : BaseViewModel> getViewModel(
        clazz: Class<T>,
        factory: ViewModelProvider.Factory? = null)
            = if (factory == null) {
        ViewModelProviders.of(this).get(clazz)
    } else {
        ViewModelProviders.of(this, factory).get(clazz)
    }
}
