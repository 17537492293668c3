/*
 * Shows a strip of date-range tabs above a range-picking calendar and connects both to
 * DateViewModel, which stores the chosen days in the activity-scoped FilterViewModel. Calendar
 * gestures and tab selections go into DateViewModel, and its LiveData come back to build the tabs,
 * restore a stored range, and clear the calendar on cancel, tab switch or reset. onCreate must
 * obtain both view models before onActivityCreated starts loading and registers every observer on
 * viewLifecycleOwner. Tab positions are used as indexes into DateViewModel's config list, so tabs
 * must be added in config order.
 */
package com.quavarel.shelf.sdk.module.filter.date

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.haibin.calendarview.Calendar
import com.quavarel.shelf.sdk.R
import com.quavarel.shelf.sdk.bean.FilterConfig
import com.quavarel.shelf.sdk.module.filter.new_.FilterViewModel
import com.quavarel.shelf.sdk.widget.BashoCalendarView
import timber.log.Timber
import me.dalvavan.common.fragment.BaseFragment

class DateFilterFragment : BaseFragment() {
    private lateinit var filterViewModel : FilterViewModel
    private lateinit var dateViewModel : DateViewModel

    override fun getContentViewLayoutId(): Int {
        return R.layout.basho_fragment_filter_select_date
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so this fragment reads and writes the same selection store as
        // anything else that gets FilterViewModel from that activity; activity!! throws if the
        // fragment is detached.
        filterViewModel = ViewModelProviders.of(activity!!).get(FilterViewModel::class.java)
        // A factory is needed because DateViewModel takes the FilterViewModel as a constructor
        // argument.
        dateViewModel = ViewModelProviders.of(this, DateViewModel.DateViewModelFactory(filterViewModel)).get(DateViewModel::class.java)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Loading starts before the observers below are attached; LiveData hands the latest value
        // to a new observer, so a tab posted early is not lost.
        dateViewModel.loadDateTab()

        dateViewModel.tabLiveData.observe(viewLifecycleOwner, Observer {
            // A null tab, or one with no configs, adds nothing and leaves the strip empty.
            if (it?.config.isNullOrEmpty())
                return@Observer

            if (it!!.model == "date"){
                // Tabs are added in config order, so tab position n matches configs[n] in
                // DateViewModel.
                it.config?.forEach { config ->
                    addDateTab(config)
                }
            }
        })

        dateViewModel.rangeLiveData.observe(viewLifecycleOwner, Observer {
            if (it?.startCalendar == null || it.endCalendar == null)
                return@Observer
            
            // Selecting the stored tab fires onTabSelected, but computeRange has already set
            // selectedPos to curPos, so selectTab returns early and the restored keys are kept;
            // getTabAt returns null for a missing position and then nothing is selected.
            requireView().findViewById<TabLayout>(R.id.tlCalender).getTabAt(it.curPos)?.select()
            requireView().findViewById<BashoCalendarView>(R.id.calendarView).
                    cvCurrent.setSelectCalendarRange(it.startCalendar, it.endCalendar)
            requireView().findViewById<BashoCalendarView>(R.id.calendarView).cvCurrent.update()
        })


        // 3: selection cancelled, 4: date tab switched; both clear the shown range
        dateViewModel.flagLiveData.observe(viewLifecycleOwner, Observer { event ->
            when (event) {
                // Events 1 and 2, sent after a range start or end, match no branch and change
                // nothing here.
                3 -> {
                    Timber.d("flag 3")
                    requireView().findViewById<BashoCalendarView>(R.id.calendarView).
                            cvCurrent.setSelectCalendarRange(null, null)
                    requireView().findViewById<BashoCalendarView>(R.id.calendarView).cvCurrent.update()
                }
                4 -> {
                    requireView().findViewById<BashoCalendarView>(R.id.calendarView).
                            cvCurrent.setSelectCalendarRange(null, null)
                    requireView().findViewById<BashoCalendarView>(R.id.calendarView).cvCurrent.update()

                }
            }
        })

        // The reset event lives in the activity-scoped FilterViewModel and is observed while the view
        // exists. Whatever value it carries, the shown range is cleared.
        dateViewModel.getResetLiveData().observe(viewLifecycleOwner, Observer { event ->
            requireView().findViewById<BashoCalendarView>(R.id.calendarView).
                    cvCurrent.setSelectCalendarRange(null, null)
            requireView().findViewById<BashoCalendarView>(R.id.calendarView).cvCurrent.update()
        })

        // Each calendar gesture passes its day to DateViewModel, which writes it under the
        // selected tab's two keys.
        requireView().findViewById<BashoCalendarView>(R.id.calendarView).setCalendarEventListener(object : BashoCalendarView.CalendarEventListener {
            override fun onRangeStart(calendar: Calendar) {
                dateViewModel.selectRangeStart(calendar)
            }

            override fun onRangeEnd(calendar: Calendar) {
                dateViewModel.selectRangeEnd(calendar)
            }

            override fun onRangeCancel(calendar: Calendar) {
                Timber.d("onCancelSelect")
                dateViewModel.cancelSelection(calendar)
            }

            // isOutOfRange is not checked; every call shows the query-range toast.
            override fun onRangeChanged(calendar: Calendar?, isOutOfRange: Boolean) {
                activity?.let {
                    Toast.makeText(it, getString(R.string.basho_login_QueryRange), Toast.LENGTH_SHORT).show()
                }
            }

        })


        // Tabs arrive through a posted LiveData value, so this listener is attached before any tab
        // is added; TabLayout selects the first added tab, and that one call is discarded by
        // skipFirst in selectTab.
        requireView().findViewById<TabLayout>(R.id.tlCalender).addOnTabSelectedListener(object: TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab ?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab ?) {

            }

            // The position works as an index into DateViewModel's configs because tabs were added
            // in config order.
            override fun onTabSelected(tab: TabLayout.Tab ?) {
                tab?.apply {
                    dateViewModel.selectTab(position)
                }
            }

        })

    }



    @SuppressLint("InflateParams")
    private fun addDateTab(config: FilterConfig.Config){
        // Inflated with a null parent, so the root's layout params are not applied; the matching
        // lint warning is suppressed above.
        val itemRowView = LayoutInflater.from(context).inflate(R.layout.basho_item_filter_select_date, null)
        val tabLayout = requireView().findViewById<TabLayout>(R.id.tlCalender)
        val newTab = tabLayout.newTab()
        val tvTabName = itemRowView.findViewById<TextView>(R.id.tvTabName)
        tvTabName.text = config.name
        tabLayout.addTab(newTab.setCustomView(itemRowView))
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
