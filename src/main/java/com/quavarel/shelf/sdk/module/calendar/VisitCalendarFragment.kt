/*
 * Runs a visit calendar screen: a month grid whose days show plan counts, a header with totals for
 * the chosen day range, and a child list of plans for that range. Range picks, month paging, list
 * paging and filter events all call VisitViewModel, and LiveData observers write the results back
 * into the views. The fields beginCalendar, endCalendar, userId, storeId and extData hold the
 * current query and are shared by every caller, so each request uses the range and filters last
 * set. onViewCreated has to run before onActivityCreated, because it creates the ViewModels that
 * onActivityCreated observes.
 */
package com.quavarel.shelf.sdk.module.calendar

import timber.log.Timber
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.haibin.calendarview.CalendarView
import com.quavarel.shelf.sdk.R
import com.quavarel.shelf.sdk.bean.FilterConfig
import com.quavarel.shelf.sdk.message.MessageBundle
import com.quavarel.shelf.sdk.module.filter.new_.FilterActivity
import com.quavarel.shelf.sdk.module.home.config.ContainerizationViewModel
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import me.dalvavan.common.fragment.BaseFragment
import me.dalvavan.common.util.EventBus
import me.dalvavan.common.util.GsonProvider
import me.dalvavan.statusviewlayout.StatusViewLayout
import java.util.Calendar

/**
 * Shows a calendar above a VisitCalendarListFragment. A selected day range drives the header totals and
 * the list. The displayed month drives the per-day counts. Filters chosen in FilterActivity come
 * back as MessageBundle events.
 */
class VisitCalendarFragment : BaseFragment() {

    /**
     * Taken from the activity's ViewModelProviders, so its LiveData and loads are shared with
     * anything else using the same activity.
     */
    private lateinit var visitViewModel: VisitViewModel
    private lateinit var containerizationViewModel: ContainerizationViewModel
    /**
     * A fresh instance is made with the fragment, but after a restore onActivityCreated swaps it
     * for the one already in flContent.
     */
    private var listFragment: VisitCalendarListFragment = VisitCalendarListFragment()
    /**
     * Subscription to filter events, made in onActivityCreated and disposed in onDestroyView.
     */
    private var disposable: Disposable? = null
    /**
     * Day marks for the calendar, keyed by each scheme day's toString; it is never cleared, so
     * days from months already shown stay in it.
     */
    val schemeDates = HashMap<String, com.haibin.calendarview.Calendar>()
    /**
     * Start of the chosen range; set to the start of today in onViewCreated to match the range
     * first selected.
     */
    val beginCalendar: Calendar = Calendar.getInstance()
    val endCalendar: Calendar = Calendar.getInstance()
    /**
     * Last filter selection, sent back as JSON to FilterActivity so it can show what is already
     * chosen.
     */
    private var filterInfo: Map<String, Any?> = mutableMapOf()
    var extData: String = ""
    /**
     * -1 means no user filter; a filter event resets it to -1 when its id is missing or will not
     * parse as an Int.
     */
    var userId: Int = -1
    var storeId: Int = -1
    private var currentCalendar: Calendar = Calendar.getInstance()

    override fun getContentViewLayoutId(): Int {
        return R.layout.basho_fragment_visit_calendar
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Returns early when the fragment is not attached, before any listener or ViewModel is set
        // up.
        context ?: return
        getView() ?: return
        // Retry only reloads the month's per-day counts, not the header totals or the list.
        view.findViewById<StatusViewLayout>(R.id.statusViewLayout).setOnRetryListener {
            view.findViewById<StatusViewLayout>(R.id.statusViewLayout).showLoading()
            loadVisits(currentCalendar)
        }

        setStartOfDay(beginCalendar)
        setEndOfDay(endCalendar)

        // The !! throws if the fragment has no activity, which the context check above does not
        // fully rule out.
        visitViewModel = ViewModelProviders.of(activity!!).get(VisitViewModel::class.java)
        containerizationViewModel = ViewModelProviders.of(activity!!).get(ContainerizationViewModel::class.java)
        view.findViewById<CalendarView>(R.id.calendarView).setOnCalendarRangeSelectListener(object :
                CalendarView.OnCalendarRangeSelectListener {
            override fun onSelectOutOfRange(day: com.haibin.calendarview.Calendar?, isEndOnly: Boolean) {
                Toast.makeText(activity, getString(R.string.basho_login_QueryRange), Toast.LENGTH_SHORT).show()
            }

            // The first tap of a range comes with isEndOnly false and sets both ends to that day;
            // the second tap only moves the end. The library month is 1-based, hence the minus one
            // for java.util.Calendar.
            override fun onCalendarRangeSelect(day: com.haibin.calendarview.Calendar?, isEndOnly: Boolean) {
                day ?: return
                if (!isEndOnly) {
                    // set keeps the time fields already in beginCalendar, so setStartOfDay is
                    // needed to snap it back to midnight.
                    beginCalendar.set(day.year, day.month - 1, day.day)
                    setStartOfDay(beginCalendar)
                }
                endCalendar.set(day.year, day.month - 1, day.day)
                setEndOfDay(endCalendar)
                // The leading 1 asks for the header totals of the chosen range; loadVisits passes
                // 0 for the month window.
                visitViewModel.loadStatistics(1, beginCalendar, endCalendar, extData, userId, storeId)
                // A new range always restarts the list at page 1.
                visitViewModel.loadPlanList(
                    listFragment.getPageSize(),
                    1,
                    beginCalendar.timeInMillis,
                    endCalendar.timeInMillis,
                    extData,
                    userId,
                    storeId
                )
            }

            override fun onCalendarSelectOutOfRange(day: com.haibin.calendarview.Calendar?) {
            }
        })
        view.findViewById<CalendarView>(R.id.calendarView).setOnCalendarInterceptListener(CalendarInterceptListener())
        view.findViewById<CalendarView>(R.id.calendarView).setOnMonthChangeListener { year, month ->
            try {
                // Calls Calendar.set(year, month, date) through Kotlin's index operator: library
                // month 3 becomes MONTH 2 on day 1. loadVisits then asks for the first moment of
                // month 2 through the last second of month 4.
                currentCalendar[year, month - 1] = 1
                loadVisits(currentCalendar)
                // The label is built as year, year suffix, month, month suffix from string
                // resources; any exception here is swallowed.
                view.findViewById<TextView>(R.id.tvMonth).setText(
                        year.toString() +
                                context!!.getString(R.string.basho_filter_year) +
                                month.toString() +
                                context!!.getString(R.string.basho_filter_month)
                )
            } catch (ignore: Exception) {
            }
        }
        view.findViewById<ImageView>(R.id.ivPreMonth).setOnClickListener {
            view.findViewById<CalendarView>(R.id.calendarView).scrollToPre()
        }
        view.findViewById<ImageView>(R.id.ivNextMonth).setOnClickListener {
            view.findViewById<CalendarView>(R.id.calendarView).scrollToNext()
        }

        val currentCalender = Calendar.getInstance()
        // Library days are 1-based in month, so MONTH plus one; the empty scheme text carries no
        // count.
        val today = createSchemeDay(currentCalender[Calendar.YEAR], currentCalender[Calendar.MONTH] + 1, currentCalender[Calendar.DAY_OF_MONTH], "")
        // Selects today as a one-day range, matching the beginCalendar and endCalendar set above.
        view.findViewById<CalendarView>(R.id.calendarView).setSelectCalendarRange(today, today)

        view.findViewById<View>(R.id.llUser).setOnClickListener {
            // Both filter rows open the same screen with the same model and filter JSON, differing
            // only in selectedTab.
            val intent = Intent(context, FilterActivity::class.java)
            intent.putExtra("model", "calendar")
            intent.putExtra("selectedTab", "user")
            intent.putExtra("information", GsonProvider.get().toJson(filterInfo))
            context!!.startActivity(intent)
        }
        view.findViewById<View>(R.id.llStore).setOnClickListener {
            val intent = Intent(context, FilterActivity::class.java)
            intent.putExtra("model", "calendar")
            intent.putExtra("selectedTab", "store")
            intent.putExtra("information", GsonProvider.get().toJson(filterInfo))
            context!!.startActivity(intent)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // On restore the child fragment already exists in flContent, so it is looked up rather
        // than added a second time.
        if (savedInstanceState != null) {
            listFragment = childFragmentManager.findFragmentById(R.id.flContent) as VisitCalendarListFragment
        }
        savedInstanceState ?: childFragmentManager.beginTransaction().replace(R.id.flContent, listFragment).commit()

        // Clearing old observers first keeps a repeated onActivityCreated from stacking a second
        // observer on the same LiveData.
        visitViewModel.statisticsLiveData.removeObservers(this)
        visitViewModel.statisticsLiveData.observe(this, Observer {
            view!!.findViewById<StatusViewLayout>(R.id.statusViewLayout).showContent()
            try {
                it?.apply {
                    // Type 1 fills the header totals, any other type the per-day counts of the calendar
                    if (1 == forType) {
                        // The two formats differ only in string resource and get the same plan and
                        // lost counts; the result is HTML rendered by Html.fromHtml.
                        val text = if (headerType != 2) {
                            String.format(
                                context!!.getString(R.string.basho_visit_calendar_action_statistics),
                                planStatistics.planCount,
                                planStatistics.lostCount
                            )
                        } else {
                            String.format(
                                context!!.getString(R.string.basho_visit_calendar_action_statistics2),
                                planStatistics.planCount,
                                planStatistics.lostCount
                            )
                        }

                        view!!.findViewById<TextView>(R.id.tvTimesVisit).text = Html.fromHtml(text)
                    } else {
                        // Works on a clone so stepping through days does not move
                        // previousCalendar; if the clone is not a Calendar the observer returns
                        // without marking days.
                        val calendar = previousCalendar.clone() as? Calendar ?: return@Observer
                        // Steps one day at a time while before nextCalendar. Each day takes the
                        // planCount of the first dates entry on the same calendar day, so a window
                        // of 90 days with 30 entries makes up to 2,700 checks.
                        while (calendar < nextCalendar) {
                            var dayCount = 0
                            val iterator = planStatistics.dates.iterator()
                            while (iterator.hasNext()) {
                                val value = iterator.next()
                                val day = Calendar.getInstance()
                                day.timeInMillis = value.date
                                if (isSameDay(day, calendar)) {
                                    dayCount = value.planCount
                                    break
                                }
                            }
                            // A zero or missing count shows the resource text for none instead of
                            // 0.
                            val countStr = if (dayCount > 0) {
                                dayCount.toString()
                            } else {
                                context!!.getString(R.string.basho_visit_calendar_count_nona)
                            }
                            val schemeDay = createSchemeDay(
                                calendar[Calendar.YEAR],
                                calendar[Calendar.MONTH] + 1,
                                calendar[Calendar.DATE],
                                countStr
                            )
                            // A day loaded again replaces its entry when its toString is the same.
                            schemeDates[schemeDay.toString()] = schemeDay
                            calendar.add(Calendar.DATE, 1)
                        }
                        view!!.findViewById<CalendarView>(R.id.calendarView).setSchemeDate(schemeDates)
                    }
                }
            } catch (e: Exception) {
                Timber.v(e)
            }
            view!!.findViewById<StatusViewLayout>(R.id.statusViewLayout).showContent()
        })
        visitViewModel.exceptionLiveData.removeObservers(this)
        visitViewModel.exceptionLiveData.observe(this, Observer {
            view!!.findViewById<StatusViewLayout>(R.id.statusViewLayout).showError()
        })

        // The list fragment asks for the page given by position with the same range and filters as
        // the last request.
        listFragment.positionListener = object : VisitCalendarListFragment.PositionCallback {
            override fun onPositionChanged(position: Int) {
                visitViewModel.loadPlanList(
                    listFragment.getPageSize(),
                    position,
                    beginCalendar.timeInMillis,
                    endCalendar.timeInMillis,
                    extData,
                    userId,
                    storeId
                )
            }
        }

        visitViewModel.visitCalendarListLiveData.removeObservers(this)
        visitViewModel.visitCalendarListLiveData.observe(this, Observer {
            // Header style type 2 hides the user filter row; no shown code makes it visible again.
            if (it?.headerStyle?.type == 2) {
                view!!.findViewById<LinearLayout>(R.id.llUser).visibility = View.GONE
            }
        })

        disposable = EventBus.getInstance().observeEvent(MessageBundle::class.java)
            .subscribe(object : Consumer<MessageBundle> {
                override fun accept(messageBundle: MessageBundle) {
                    // Only events tagged with the calendar model apply here, the same model value
                    // put in the FilterActivity intent.
                    if (messageBundle.model != "calendar") {
                        return
                    }
                    // Labels and ids are reset before applying the event, so a key absent from
                    // messageList clears that filter instead of keeping the old one.
                    view!!.findViewById<TextView>(R.id.tvUserName).text =
                        getString(R.string.basho_visit_calendar_all_people)
                    view!!.findViewById<TextView>(R.id.tvStoreName).text =
                        getString(R.string.basho_visit_calendar_all_store)
                    userId = -1
                    storeId = -1
                    extData = ""
                    filterInfo = messageBundle.messageList
                    (messageBundle.messageList["userId"] as? FilterConfig.Pair)?.let {
                        try {
                            userId = it.key.toInt()
                        } catch (e: Exception) {
                            userId = -1
                        }
                        view!!.findViewById<TextView>(R.id.tvUserName).text = it.value
                    }
                    (messageBundle.messageList["storeId"] as? FilterConfig.Pair)?.let {
                        try {
                            storeId = it.key.toInt()
                        } catch (e: Exception) {
                            storeId = -1
                        }
                        view!!.findViewById<TextView>(R.id.tvStoreName).text = it.value
                    }
                    (messageBundle.messageList["extData"] as? String)?.let {
                        extData = it
                    }
                    // A filter change reloads all three views: month counts, header totals and
                    // list page 1.
                    loadVisits(currentCalendar)
                    visitViewModel.loadStatistics(1, beginCalendar, endCalendar, extData, userId, storeId)
                    visitViewModel.loadPlanList(
                        listFragment.getPageSize(),
                        1,
                        beginCalendar.timeInMillis,
                        endCalendar.timeInMillis,
                        extData,
                        userId,
                        storeId
                    )
                }
            })

        // The initial load for the header totals of today's range, with no filters.
        visitViewModel.loadStatistics(1, beginCalendar, endCalendar, extData, userId, storeId)
        // The month shown first gets its per-day counts and its label, as a month change gives them.
        loadVisits(currentCalendar)
        view!!.findViewById<TextView>(R.id.tvMonth).text = "${currentCalendar[Calendar.YEAR]}${getString(R.string.basho_filter_year)}${currentCalendar[Calendar.MONTH] + 1}${getString(R.string.basho_filter_month)}"
    }

    override fun onDestroyView() {
        // Disposed here rather than in onDestroy because the subscription updates views that are
        // gone after this point.
        disposable?.dispose()
        super.onDestroyView()
    }

    /**
     * month is 1-based, as the library expects; text becomes the scheme label shown on that day.
     */
    private fun createSchemeDay(year: Int, month: Int, day: Int, text: String): com.haibin.calendarview.Calendar {
        val schemeDay = com.haibin.calendarview.Calendar()
        schemeDay.year = year
        schemeDay.month = month
        schemeDay.day = day
        schemeDay.scheme = text
        return schemeDay
    }

    /**
     * Works on clones so currentCalendar keeps the shown month; the window spans the month before
     * through the month after the given one, three months in all.
     */
    private fun loadVisits(calendar: Calendar) {
        val beginCalendar = calendar.clone() as? Calendar
        val endCalendar = calendar.clone() as? Calendar
        if (beginCalendar != null && endCalendar != null) {
            setMonthStart(beginCalendar)
            setMonthEnd(endCalendar)
            visitViewModel.loadStatistics(0, beginCalendar, endCalendar, extData, userId, storeId)
        }
    }

    /**
     * Compares year, month and day-of-month fields, each read in its own calendar's time zone.
     */
    private fun isSameDay(cal1: Calendar, cal2: Calendar): Boolean {
        return cal1[Calendar.YEAR] == cal2[Calendar.YEAR] &&
                cal1[Calendar.MONTH] == cal2[Calendar.MONTH] &&
                cal1[Calendar.DAY_OF_MONTH] == cal2[Calendar.DAY_OF_MONTH]
    }

    // Moves to the first moment of the previous month
    private fun setMonthStart(calendar: Calendar) {
        calendar.add(Calendar.MONTH, -1)
        calendar[Calendar.DAY_OF_MONTH] = 1
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
    }

    // Moves to the last second of the next month
    private fun setMonthEnd(calendar: Calendar) {
        calendar.add(Calendar.MONTH, 2)
        calendar[Calendar.DAY_OF_MONTH] = 1
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        // Day 1 at midnight minus one second gives 23:59:59.000 on the last day of the month
        // before, which is the next month's last second.
        calendar.add(Calendar.SECOND, -1)
    }

    private fun setStartOfDay(calendar: Calendar) {
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
    }

    /**
     * Ends at 23:59:59.999 so the last millisecond of the day is inside the range.
     */
    private fun setEndOfDay(calendar: Calendar) {
        calendar[Calendar.HOUR_OF_DAY] = 23
        calendar[Calendar.MINUTE] = 59
        calendar[Calendar.SECOND] = 59
        calendar[Calendar.MILLISECOND] = 999
    }

    /**
     * Intercepts no day: onCalendarIntercept returns false for every date and the intercept click
     * callback does nothing.
     */
    internal class CalendarInterceptListener : CalendarView.OnCalendarInterceptListener {
        override fun onCalendarInterceptClick(day: com.haibin.calendarview.Calendar?, isEndOnly: Boolean) {
        }

        override fun onCalendarIntercept(day: com.haibin.calendarview.Calendar): Boolean {
            return false
        }
    }
}
