/*
 * Login screen, reachable by the route /user/dLogin. initView wires the clear-password icon, the
 * history icon and the login button to LoginViewModel. onCreate then observes the view model:
 * history lists open a selection popup, errors become inline field messages or toasts, and input
 * flags become hint toasts. Login stages open project select, role select, or the splash followed
 * by finish. The loading flag toggles a progress dialog, and the last history prefills both
 * fields. The final loadLastHistory call starts that prefill.
 */
package com.quavarel.shelf.sdk.module.account.login

import timber.log.Timber
import android.arch.lifecycle.Observer
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.alibaba.android.arouter.facade.annotation.Route
import com.quavarel.shelf.sdk.IDTException
import com.quavarel.shelf.sdk.R
import com.quavarel.shelf.sdk.base.BaseActivity
import com.quavarel.shelf.sdk.bean.LoginHistory
import com.quavarel.shelf.sdk.dialog.LoadingDialog
import com.quavarel.shelf.sdk.dialog.LoginHistoryPopWindow
import com.quavarel.shelf.sdk.router.RouterCenter
import com.quavarel.shelf.sdk.logic.UserController
import kotlinx.android.synthetic.main.basho_activity_login.*
import me.dalvavan.common.showCenterToast
import me.dalvavan.common.util.KeyboardUtils

@Route(path = "/user/dLogin")
class LoginActivity : BaseActivity() {

    private var progressDialog: LoadingDialog? = null
    private lateinit var viewModel: LoginViewModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.basho_activity_login)
        // initView can run before viewModel is assigned because its click lambdas read viewModel
        // only when tapped.
        initView()
        viewModel = getViewModel(LoginViewModel::class.java)
        // Each emitted list builds a fresh popup anchored to the history icon's parent and hides
        // the keyboard.
        viewModel.getHistoryList().observe(this, Observer<List<LoginHistory>> { list ->
            val parent = ivHistory.parent as View
            val window = LoginHistoryPopWindow(this, parent)
            window.listener = object : LoginHistoryPopWindow.LoginHistoryListener {
                override fun onHistorySelected(loginHistory: LoginHistory) {
                    etAccount.setText(loginHistory.account)
                    etPassword.setText(loginHistory.password)
                    etPassword.requestFocus()
                    // Places the cursor after the filled-in password.
                    etPassword.setSelection(loginHistory.password.length)
                }

                override fun onHistoryRemoved(loginHistory: LoginHistory) {
                    viewModel.deleteHistory(loginHistory)
                }

                override fun onHistoriesCleared(list: List<LoginHistory>) {
                    viewModel.clearHistory()
                }
            }
            window.setItems(list!!)
            window.showIfNotEmpty()
            KeyboardUtils.hideKeyboard(this@LoginActivity)
        })
        viewModel.exceptionLiveData.observe(this, Observer<IDTException> { idtException ->
            tvAccountError.visibility = View.GONE
            tvPasswordError.visibility = View.GONE
            // Code "033002" goes to the account label and "033003" to the password label; any
            // other code is shown as a centered toast of msg.
            if (idtException!!.code == "033002") {
                tvAccountError.text = idtException.message
                tvAccountError.visibility = View.VISIBLE
            } else if (idtException.code == "033003") {
                tvPasswordError.text = idtException.message
                tvPasswordError.visibility = View.VISIBLE
            } else {
                showCenterToast(idtException.msg)
            }
        })
        viewModel.flagLiveData.observe(this, Observer<Int> {
            // -1 shows the empty-input hint and -2 the password hint; any other value, including
            // null, shows nothing.
            if (it != null && it == -1) {
                val hint = getString(R.string.basho_login_emptyInputHint)
                val toast = Toast.makeText(this, hint, Toast.LENGTH_SHORT)
                toast.show()
            } else if (it != null && it == -2) {
                val hint = getString(R.string.basho_login_passwordHint)
                val toast = Toast.makeText(this, hint, Toast.LENGTH_SHORT)
                toast.show()
            }
        })
        viewModel.getRoleLiveData().observe(this, Observer<UserController.LoginStage> { s ->
            when (s) {
                // Project and role selection open on top without finishing, so back returns to
                // login; only the fully selected stage opens the splash and closes this screen.
                UserController.LoginStage.PROJECT_SELECT ->{
                    RouterCenter.instance.openProjectSelect()
                }
                UserController.LoginStage.ROLE_SELECT -> {
                    RouterCenter.instance.openRoleSelect()
                }
                UserController.LoginStage.ROLE_PROJECT_SELECTED ->{
                    RouterCenter.instance.openSplash()
                    finish()
                }
                else -> {}
            }
        })
        viewModel.isLoadingLiveData.observe(this, Observer<Boolean> {
            // A null value is treated like false and hides the dialog.
            if (it == true) showLoadingDialog()
            else hideLoadingDialog()
        })
        viewModel.getLastHistory().observe(this, Observer<LoginHistory> { loginHistory ->
            etAccount.setText(loginHistory?.account)
            etPassword.setText(loginHistory?.password)
        })
        viewModel.loadLastHistory()
    }

    private fun initView() {
        ivClearPwd.setOnClickListener { etPassword.setText(null) }
        // Shows the clear icon only while the password field has text.
        com.jakewharton.rxbinding2.widget.RxTextView.textChangeEvents(etPassword).map { it.text().toString() }
                .subscribe({ s -> if (s.isNullOrEmpty()) ivClearPwd.visibility = View.GONE else ivClearPwd.visibility = View.VISIBLE
                }, { Timber.v(it) })
        ivHistory.setOnClickListener { viewModel.loadHistoryList() }
        btnLogin.setOnClickListener {
            // Both inputs are trimmed, so leading and trailing spaces in the password are dropped.
            viewModel.login(etAccount.text.toString().trim(), etPassword.text.toString().trim())
        }
    }


    private fun showLoadingDialog() {
        // Created on the first show and reused after that.
        if (progressDialog == null) {
            progressDialog = LoadingDialog(this, "登陆中")
        }
        progressDialog!!.show()
    }

    private fun hideLoadingDialog() {
        // Does nothing if the dialog was never shown.
        if (progressDialog != null)
            progressDialog!!.dismiss()
    }
}
