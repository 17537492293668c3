/*
 * Publishes a tick count (0, 1, 2, ...) every 500 ms from creation into elapsed, which the player
 * activity observes to refresh its progress bar.
 */
package com.quavarel.shelf.sdk.module.video

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import android.arch.lifecycle.MutableLiveData

import com.quavarel.shelf.sdk.base.BaseViewModel

import timber.log.Timber

import java.util.concurrent.TimeUnit

class VideoPlayerViewModel : BaseViewModel() {

    val elapsed = MutableLiveData<Long>()

    init {
        val disposable: Disposable = Observable.interval(0, 500, TimeUnit.MILLISECONDS)
            .subscribe({ elapsed.postValue(it) }, { Timber.v(it) })
        addDisposable(disposable)
    }
}
