/*
 * Shows the splash screen and turns the launch decisions made by SplashViewModel into navigation.
 * onCreate sets the layout, gets the ViewModel and registers observers on its exception, login
 * result, deep-link URI, navigation state and loading state LiveData, then starts the flow by
 * passing the launch intent's data to handleIntentUri. Every navigation observer and the routeUri
 * callbacks end by finishing this activity. The loading observer switches between a progress view
 * and a message that also works as a retry button.
 */
package com.quavarel.shelf.sdk.module.splash

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.quavarel.shelf.sdk.IDTException
import com.quavarel.shelf.sdk.R
import com.quavarel.shelf.sdk.base.BaseActivity
import com.quavarel.shelf.sdk.router.RouterCenter
import kotlinx.android.synthetic.main.basho_activity_splash2.*

@Route(path = "/shelf/splash")
class SplashActivity : BaseActivity() {

    private lateinit var splashViewModel: SplashViewModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.basho_activity_splash2)
        // ViewModelProviders.of(this) scopes the ViewModel to this activity, so it outlives
        // configuration changes and re-registered observers receive the last posted values again.
        splashViewModel = ViewModelProviders.of(this).get(SplashViewModel::class.java)
        splashViewModel.exceptionLiveData.observe(this, object : Observer<IDTException?> {
            override fun onChanged(it: IDTException?) {
                showError(it)
            }

            private fun showError(exception: IDTException?) {
                exception?.let {
                    // resolveLaunch can post a null exception, and the let skips it, so no empty
                    // toast appears.
                    val t = Toast.makeText(this@SplashActivity, exception.msg, Toast.LENGTH_SHORT)
                    t.show()
                }
            }

        })
        splashViewModel.loginResult.observe(this, object : Observer<Boolean?> {
            override fun onChanged(it: Boolean?) {
                finishOnResult(it)
            }

            private fun finishOnResult(it: Boolean?) {
                // Any posted login result, including null or false, closes the splash.
                finish()
            }


        })
        splashViewModel.deepLinkUri.observe(this, object : Observer<Uri?> {
            override fun onChanged(t: Uri?) {
                handleDeepLink(t)
            }

            private fun handleDeepLink(t: Uri?) {
                // In the shown ViewModel every post to deepLinkUri carries a URI already checked
                // to be non-null.
                routeUri(t!!)
            }

        })




        // 0 = home, 1 = login, 2 = project selection, 3 = role selection
        splashViewModel.navigationState.observe(this, object : Observer<Int?> {
            override fun onChanged(integer: Int?) {
                handleNavigationState(integer)
            }

            // Codes outside 0 to 3, including null, open nothing but still finish the activity.
            private fun handleNavigationState(integer: Int?) {
                when {
                    integer == 0 -> routeHome()
                    integer == 1 -> routeLogin()
                    integer == 2 -> routeProjectSelect()
                    integer == 3 -> routeRoleSelect()
                }
                finish()
            }

            private fun routeProjectSelect() {
                RouterCenter.instance.openProjectSelect()
            }

            private fun routeLogin() {
                RouterCenter.instance.openDLogin()
            }

            private fun routeHome() {
                // The home path is the only one that calls registerFinishable before opening its
                // target.
                registerFinishable()
                RouterCenter.instance.openHome()
            }

            private fun routeRoleSelect() {
                RouterCenter.instance.openRoleSelect()

            }

        })
        // 1 = loading, 2 = loading failed
        splashViewModel.loadingState.observe(this, object : Observer<Int?> {
            // State 1 shows the spinner and the loading text. State 2 hides the spinner and
            // replaces the text with the retry prompt. Any other value leaves the views unchanged.
            override fun onChanged(integer: Int?) {
                when {
                    integer == 1 -> {
                        progress.visibility = View.VISIBLE
                        tvMessage.visibility = View.VISIBLE
                        tvMessage.text = "加载配置中..."
                    }
                    integer == 2 -> {
                        tvMessage.text = "配置加载失败，请点我重试"
                        progress.visibility = View.GONE
                    }
                }
            }
        })
        // After a failed load, a tap on the message starts the launch flow again.
        tvMessage.setOnClickListener {
            // Retry only after a failure, and it reruns the whole flow from handleIntentUri with
            // the same intent data, device registration included.
            if (splashViewModel.loadingState.value == 2) splashViewModel.handleIntentUri(intent.data)
        }
        // On a plain launcher start this is null, which makes the ViewModel check the stored user
        // state.
        val intentUri = intent.data
        splashViewModel.handleIntentUri(intentUri)
    }

    // Both arrival and interruption finish the splash, so it closes whether or not routing reached
    // its target.
    private fun routeUri(uri: Uri) {
        RouterCenter.instance.navigateUri(uri, object : NavCallback() {
            override fun onArrival(postcard: Postcard) {
                finish()
            }

            override fun onInterrupt(postcard: Postcard?) {
                finish()
            }

        })
    }
}
