/*
 * Blocking screen that waits for TimeController to sync time, and the user cannot leave it by the
 * back key or an outside tap. The refresh button asks TimeErrorViewModel to fetch server time.
 * Each resume re-checks connectivity to drive the tips label. The activity finishes itself once
 * the view model's finish flag turns true.
 */
package com.quavarel.shelf.sdk.module

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.quavarel.shelf.sdk.R
import com.quavarel.shelf.sdk.base.BaseActivity
import me.dalvavan.common.widget.PressButton

class TimeErrorActivity : BaseActivity() {

    private lateinit var timeErrorViewModel: TimeErrorViewModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.basho_activity_time_err)
        setFinishOnTouchOutside(false)

        timeErrorViewModel = getViewModel(TimeErrorViewModel::class.java)

        findViewById<PressButton>(R.id.refresh).setOnClickListener { timeErrorViewModel.refresh() }
        timeErrorViewModel.getBrokenLiveData().observe(this, Observer<Boolean> { aBoolean ->
            if (aBoolean == false) {
                findViewById<TextView>(R.id.brokenTips).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.brokenTips).visibility = View.INVISIBLE
            }
        })

        timeErrorViewModel.getFinishLiveData().observe(this, Observer<Boolean> { aBoolean ->
            if (aBoolean == true) {
                finish()
            }
        })


    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so connectivity is checked again after the user returns from
        // another screen such as system settings.
        timeErrorViewModel.updateBrokenState(this)
    }

    override fun onBackPressed() {
        // Back navigation is disabled on this screen
    }
}
