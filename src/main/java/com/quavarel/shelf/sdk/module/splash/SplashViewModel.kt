/*
 * Decides where the app goes at launch and publishes that decision as LiveData for SplashActivity.
 * handleIntentUri registers the device for push and then branches on the intent URI. Paths
 * containing "deeplink" go to dispatchDeepLink. Other URIs are posted straight to deepLinkUri when
 * BashoSDK.sIsAuthorize is set. Every remaining case runs loadUserState, which fetches the login
 * stage and maps it to navigation codes. A fully selected stage, or a failure with cached config,
 * goes through resolveLaunch, which activates the session only when both config and detection
 * results are cached.
 */
package com.quavarel.shelf.sdk.module.splash

import android.arch.lifecycle.MutableLiveData
import android.net.Uri
import com.quavarel.shelf.sdk.IDTException
import com.quavarel.shelf.sdk.bean.IDTDeepLink
import com.quavarel.shelf.sdk.http.ApiObserver
import com.quavarel.shelf.sdk.logic.DetectUtils
import com.quavarel.shelf.sdk.logic.PushController
import com.quavarel.shelf.sdk.logic.UserController.LoginStage
import com.quavarel.shelf.sdk.module.deeplink.DeepLinkViewModel
import com.quavarel.shelf.sdk.open.BashoSDK
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class SplashViewModel : DeepLinkViewModel() {


    /**
     * Codes are 0 home, 1 login, 2 project selection and 3 role selection, matching the when in
     * SplashActivity.
     */
    val navigationState = MutableLiveData<Int?>()
    val deepLinkUri = MutableLiveData<Uri?>()
    /**
     * 1 means loading and 2 means a load failed with no cached config.
     */
    val loadingState = MutableLiveData<Int?>()
    fun handleIntentUri(intentUri: Uri?) {
        PushController.instance.registerDevice()
        if (intentUri != null) {
            // When the path is null, the safe call yields null, which is not true, so the URI
            // takes the else branch.
            if (intentUri.path?.contains("deeplink") == true) {
                val idtDeepLink = IDTDeepLink.getFromUri(intentUri)
                dispatchDeepLink(idtDeepLink)
            } else {
                // For example, an authorized launch with a non-deeplink URI is routed at once,
                // with no one-second delay and no stage check.
                if (BashoSDK.sIsAuthorize) {
                    deepLinkUri.postValue(intentUri)
                } else {
                    loadUserState(intentUri)
                }
            }
        } else {
            loadUserState(intentUri)
        }

    }

    private fun loadUserState(intentUri: Uri?) {
        // The stage request runs on the io scheduler, each result is held for one second, and
        // callbacks run on the main thread.
        userController.resolveLaunchRedirect()
                .delay(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiObserver<LoginStage?>() {
                    override fun onSuccess(loginStage: LoginStage?) {
                        dispatchState(loginStage)
                    }

                    override fun onStart() {
                        loadingState.postValue(1)
                    }


                    private fun dispatchState(loginStage: LoginStage?) {
                        // Stages not listed here, including null, post nothing, so the splash
                        // stays in its loading state.
                        when (loginStage) {
                            LoginStage.LOGIN -> navigationState.postValue(1)
                            LoginStage.PROJECT_SELECT -> navigationState.postValue(2)
                            LoginStage.ROLE_SELECT -> navigationState.postValue(3)
                            // intentUri is passed on, so a launch with no intent data ends at home
                            // and a launch with a URI ends at that URI.
                            LoginStage.ROLE_PROJECT_SELECTED -> resolveLaunch(intentUri)
                            else -> {}
                        }
                    }

                    // A failed check reaches resolveLaunch, which drops the error when both
                    // container checks pass; with no cached config the failure shows instead,
                    // and a tap on it retries.
                    override fun onFailed(exception: IDTException) {
                        if (!containerizationController.isConfigCached()) {
                            exceptionLiveData.postValue(exception)
                            loadingState.postValue(2)
                            return
                        }
                        resolveLaunch(intentUri, exception)
                    }

                })
    }

    /**
     * Example: cached config and a cached detection result with a null URI call activateSession
     * and post 0, which goes home. If either cache is missing, the session data is cleared and 1
     * posts, which goes to login. The posted e is null when called from the success path.
     */
    private fun resolveLaunch(intentUri: Uri? = null, e: IDTException? = null) {

        // A new DetectUtils is created for each check.
        if (this.containerizationController.isConfigCached() && DetectUtils().hasCachedResult()) {
            userController.activateSession()
            if (intentUri == null) {
                navigationState.postValue(0)
            } else {
                deepLinkUri.postValue(intentUri)
            }
        } else {
            userController.clearSessionData()
            exceptionLiveData.postValue(e)
            navigationState.postValue(1)
        }
    }

}
