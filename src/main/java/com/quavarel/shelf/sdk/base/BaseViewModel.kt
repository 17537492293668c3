/*
 * Base view model with live data for a flag, an error and a loading state. It disposes every
 * subscription added through addDisposable when the model is cleared.
 */
package com.quavarel.shelf.sdk.base

import timber.log.Timber
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.quavarel.shelf.sdk.IDTException

open class BaseViewModel : ViewModel() {
    private var compositeDisposable = io.reactivex.disposables.CompositeDisposable()
    val flagLiveData = MutableLiveData<Int>()
    val exceptionLiveData = MutableLiveData<IDTException>()
    val isLoadingLiveData = MutableLiveData<Boolean>()

    override fun onCleared() {
        Timber.d(this::class.java.canonicalName + "onCleared")
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }

    }

    /**
     * A disposable added after onCleared is disposed at once, because the container is already
     * disposed.
     */
    protected fun addDisposable(disposable: io.reactivex.disposables.Disposable) {
        compositeDisposable.add(disposable)
    }

}
