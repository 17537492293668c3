/*
 * Hosts the tabbed filter screen. It passes the intent's model and saved selection JSON to
 * FilterViewModel, then builds a pager of filter pages once the view model posts the tab list. The
 * view model owns every selection, and this screen only submits, resets and mirrors the
 * reset-enabled flag.
 */
package com.quavarel.shelf.sdk.module.filter.new_

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.Toast
import com.quavarel.shelf.sdk.R
import com.quavarel.shelf.sdk.base.BaseActivity
import com.quavarel.shelf.sdk.bean.FilterConfig
import com.quavarel.shelf.sdk.widget.BashoTabLayout
import me.dalvavan.common.util.KeyboardUtils
import me.dalvavan.common.widget.PressButton

class FilterActivity : BaseActivity() {
    private lateinit var filterViewModel: FilterViewModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.basho_activity_filter)

        filterViewModel = getViewModel(FilterViewModel::class.java)

        findViewById<View>(R.id.tvBack).setOnClickListener { finish() }

        // Selections go out on the event bus before the screen closes.
        findViewById<PressButton>(R.id.btnSubmit).setOnClickListener {
            filterViewModel.submitFilter()
            finish()
        }

        findViewById<View>(R.id.tvReset).setOnClickListener {
            filterViewModel.resetFilter()
            Toast.makeText(this@FilterActivity, R.string.basho_common_reset_success, Toast.LENGTH_SHORT).show();
        }

        val model = intent.getStringExtra("model")
        val selectedTab = intent.getStringExtra("selectedTab")
        filterViewModel.model = model
        val information = intent.getStringExtra("information")
        // Saved selections are restored before loading, and the model must already be set because
        // publishTabs picks the config whose model matches it.
        filterViewModel.parseInformation(information)
        filterViewModel.model = model
        filterViewModel.loadConfig()

        // These observers are registered after loadConfig but still receive the tab list, because
        // LiveData delivers its latest value once the activity is active. A null list is ignored.
        filterViewModel.tabsLiveData.observe(this, Observer { updateTabs(it ?: return@Observer, selectedTab) })
        filterViewModel.resetEnabledLiveData.observe(this, Observer { updateResetButton(it == true) })


    }




    /**
     * On a finger-down outside the focused EditText, the keyboard is hidden and focus is cleared.
     * The event is still passed on, so the touched view reacts normally.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null && ev.action == MotionEvent.ACTION_DOWN) {
            val view = currentFocus
            if (view != null && view is EditText) {
                if (isTouchOutside(view, ev)) {
                    KeyboardUtils.hideKeyboard(this)
                    view.clearFocus()
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    // True when the touch point lies outside the edit text's bounds in the window
    fun isTouchOutside(editText: EditText, ev: MotionEvent): Boolean {
        var location = IntArray(2)
        editText.getLocationInWindow(location)
        var left = location[0]
        var top = location[1]
        var bottom = top + editText.height
        var right = left + editText.width
        // Because the comparisons are strict, a touch exactly on an edge counts as outside.
        if (ev.x > left && ev.x < right
                && ev.y > top && ev.y < bottom) {
            return false
        }
        return true
    }


    private fun updateTabs(tabs: List<FilterConfig.Tab>, selectedTab: String?) {
        findViewById<ViewPager>(R.id.viewPager).adapter = FilterPagerAdapter(tabs, supportFragmentManager)
        // The limit equals the tab count, so every page stays alive while the user switches tabs.
        findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = tabs.size
        findViewById<BashoTabLayout>(R.id.tabLayout).setupWithViewPager(findViewById(R.id.viewPager))

        // For example, tabs with models date, brand and size and a selectedTab of brand give index
        // 1. A missing or unmatched selectedTab gives -1, which falls back to the first tab.
        var selectedIndex = tabs.indexOfFirst {
            it.model == selectedTab
        }
        findViewById<ViewPager>(R.id.viewPager).currentItem = if (selectedIndex < 0) 0 else selectedIndex
    }

    private fun updateResetButton(enabled: Boolean) {
        findViewById<View>(R.id.tvReset).isEnabled = enabled
    }
}
