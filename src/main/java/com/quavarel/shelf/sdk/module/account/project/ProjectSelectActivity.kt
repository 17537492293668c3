/*
 * Hosts the project list screen, reachable through the router path below, and registers itself so
 * that a later selection can finish it. The toolbar's left view returns to the login screen and
 * closes this one.
 */
package com.quavarel.shelf.sdk.module.account.project

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.quavarel.shelf.sdk.R
import com.quavarel.shelf.sdk.base.BaseActivity
import com.quavarel.shelf.sdk.router.RouterCenter
import com.quavarel.shelf.sdk.widget.BashoToolbar

@Route(path = "/user/project/select")
class ProjectSelectActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.basho_activity_project_select)
        registerFinishable()
        initView()
    }

    private fun initView() {
        val toolbar = findViewById<BashoToolbar>(R.id.toolbar)
        // leftView is nullable; when it is null, no back action is set.
        toolbar.leftView?.setOnClickListener {
            RouterCenter.instance.openDLogin()
            finish()
        }
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.fl_content, ProjectListFragment())
                .commit()
    }
}
