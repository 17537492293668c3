package com.quavarel.shelf.sdk.base

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.quavarel.shelf.sdk.IDTException

open class BaseViewModel : ViewModel() {
    private var compositeDisposable = a.a.b.a_2()
    val flagLiveData = MutableLiveData<Int>()
    val exceptionLiveData = MutableLiveData<IDTException>()
    val isLoadingLiveData = MutableLiveData<Boolean>()

    /**
     * This runs when the owning scope ends for good, not on rotation; the isDisposed check avoids
     * disposing twice.
     */
    override fun onCleared() {
        d.a.a_2.b(this::class.java.canonicalName + "onCleared")
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }

    }

    protected fun addDisposable(disposable: a.a.b.b_2) {
        compositeDisposable.a(disposable)
    }

}
