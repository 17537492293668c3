/*
 * Hosts the role selection screen: it inflates the layout, lets the toolbar's left view close the
 * screen, places a RoleSelectFragment in fl_content and calls registerFinishable, which pairs with
 * the fragment's later finishRegistered call.
 */
package com.quavarel.shelf.sdk.module.account.role

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.quavarel.shelf.sdk.R
import com.quavarel.shelf.sdk.base.BaseActivity
import com.quavarel.shelf.sdk.widget.BashoToolbar

@Route(path = "/user/role/select")
class RoleSelectActivity:BaseActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.basho_activity_role_select)
        val toolbar = this.findViewById<BashoToolbar>(R.id.toolbar)
        toolbar.leftView?.setOnClickListener {
            finish()
        }
        supportFragmentManager.beginTransaction().replace(R.id.fl_content, RoleSelectFragment()).commit()
        registerFinishable()
    }
}
