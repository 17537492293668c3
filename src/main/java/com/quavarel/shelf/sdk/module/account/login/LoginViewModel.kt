/*
 * Validates login input, runs an account login through the shared UserController and exposes the
 * outcome and the stored login history as LiveData for a screen to observe. login reports an empty
 * field through a flagLiveData code. Otherwise it raises the loading flag, subscribes to the login
 * call and, on either outcome, clears the flag and posts either the resulting LoginStage or the
 * exception. The history methods read or change the controller's stored history, and the history
 * LiveData only get values once loadLastHistory or loadHistoryList is called.
 */
package com.quavarel.shelf.sdk.module.account.login

import android.arch.lifecycle.MutableLiveData
import com.quavarel.shelf.sdk.IDTException
import com.quavarel.shelf.sdk.base.BaseViewModel
import com.quavarel.shelf.sdk.bean.LoginHistory
import com.quavarel.shelf.sdk.http.ApiObserver
import com.quavarel.shelf.sdk.logic.UserController
import com.quavarel.shelf.sdk.logic.UserController.LoginStage

class LoginViewModel : BaseViewModel() {

    private val historyList: MutableLiveData<List<LoginHistory>> = MutableLiveData()
    private val lastHistory: MutableLiveData<LoginHistory> = MutableLiveData()
    private val roleLiveData = MutableLiveData<LoginStage>()

    private val userController = UserController.getInstance()

    fun getHistoryList(): MutableLiveData<List<LoginHistory>> {
        return historyList
    }

    fun getLastHistory(): MutableLiveData<LoginHistory> {
        return lastHistory
    }

    fun getRoleLiveData(): MutableLiveData<LoginStage> {
        return roleLiveData
    }

    fun login(account: String, password: String) {

        if (account.isEmpty()) {
            // The account is checked first, so when both fields are empty only -1 is reported.
            flagLiveData.value = -1
            return
        }

        if (password.isEmpty()) {
            // -2 is reached only with a non-empty account and an empty password.
            flagLiveData.value = -2
            return
        }

        // Set with value on the calling thread, while the callbacks below use postValue, which may
        // be called from any thread.
        isLoadingLiveData.value = true
        val disposable = userController.loginWithAccount(account, password)
                .subscribeWith(object : ApiObserver<LoginStage>() {

                    override fun onSuccess(t: LoginStage) {
                        handleLoginSuccess(t)
                    }

                    override fun onFailed(exception: IDTException) {
                        exceptionLiveData.postValue(exception)
                        isLoadingLiveData.postValue(false)
                    }

                    fun handleLoginSuccess(t: LoginStage) {
                        isLoadingLiveData.postValue(false)
                        getRoleLiveData().postValue(t)
                    }
                })

        // Handed to addDisposable along with the other subscriptions of this view model.
        addDisposable(disposable)
    }

    fun deleteHistory(item: LoginHistory) {
        userController.removeLoginHistory(item)
    }

    fun clearHistory() {
        userController.clearLoginHistory()
    }

    /**
     * Takes the newest history entry. With no history, lastHistory keeps its previous value, which
     * is null if it was never set.
     */
    fun loadLastHistory() {
        val histories = userController.getLoginHistory()
        if (histories.isNotEmpty()) {
            lastHistory.value = histories.first()
        }
    }

    fun loadHistoryList() {
        val result = userController.getLoginHistory()
        // Replaces the list on every call, an empty result included, unlike loadLastHistory, which
        // leaves its value alone when there is no history.
        historyList.value = result
    }
}
