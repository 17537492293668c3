/*
 * Holds the date-filter page's state: the date configs for the current filter model, the selected
 * tab index, and the range stored in the shared FilterViewModel. loadDateTab reads configs off the
 * main thread and publishes the date tab, then computeRange looks for a config whose two keys
 * already hold values and publishes it as a range to restore. Calendar picks pass through
 * dispatchSelection, which writes or removes millisecond strings under the selected config's two
 * keys and then emits the event code on flagLiveData. Work runs in doAsync blocks with LiveData
 * set on the UI thread, except the tab, which is posted.
 */
package com.quavarel.shelf.sdk.module.filter.date

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import com.haibin.calendarview.Calendar
import com.quavarel.shelf.sdk.base.BaseViewModel
import com.quavarel.shelf.sdk.bean.FilterConfig
import com.quavarel.shelf.sdk.bean.FilterConfig.Config
import com.quavarel.shelf.sdk.bean.FilterConfig.Tab
import com.quavarel.shelf.sdk.logic.FilterConfigStore
import com.quavarel.shelf.sdk.module.filter.new_.FilterViewModel
import com.quavarel.shelf.sdk.tool.TimeUtils
import timber.log.Timber
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class DateViewModel(private val filterViewModel: FilterViewModel) : BaseViewModel() {

    /**
     * A range to restore: both calendars plus curPos, the tab index they came from; -1 means no
     * tab.
     */
    data class DefaultCalendar(val startCalendar: Calendar ? = null,
                               val endCalendar : Calendar ? = null,
                               val curPos : Int = -1)

    val tabLiveData : MutableLiveData<Tab> = MutableLiveData()
    val rangeLiveData : MutableLiveData<DefaultCalendar> = MutableLiveData()

    /**
     * Date configs of the active tab; each property is expected to be two selection keys joined by
     * "_".
     */
    private var configs : List<Config> = listOf()
    /**
     * Index into configs and into the tab strip, 0 once a date tab is found; selectTab and
     * dispatchSelection read configs at this index, so it must be valid before any pick.
     */
    private var selectedPos = -1
    /**
     * Lets selectTab discard its first call, which comes from TabLayout selecting the first added
     * tab rather than from the user.
     */
    private var skipFirst = true
    /**
     * 日期筛选tab
     */
    fun loadDateTab(){
        doAsync {
            // The local configs shadows the field; the field changes only through setConfigs.
            val configs : List<FilterConfig>  = arrayListOf<FilterConfig>().apply {
                addAll(FilterConfigStore().getFilterConfigs())
            }

            // Finds the filter config for FilterViewModel's current model, then its tab whose
            // model is "date"; if either is missing nothing is posted and configs is left
            // unchanged.
            val selectConfig = configs.firstOrNull { it.model == filterViewModel.model }
            val tab = selectConfig?.tabs?.firstOrNull { it.model == "date"}
            if (tab != null){
                tab.config?.let(this@DateViewModel::setConfigs)
                selectedPos = 0
                // postValue is used because this block runs off the main thread.
                tabLiveData.postValue(tab)
            }
            // computeRange runs even when no date tab was found; with empty configs it matches
            // nothing and emits nothing.
            uiThread {
                computeRange()
            }

        }
    }


    private fun computeRange(){
        doAsync {
            var startCalendar : Calendar? = null
            var endCalendar : Calendar? = null
            // Takes the first config whose two keys both hold values; e.g. property "a_b" with a
            // and b set restores that config's range from the stored millisecond strings.
            configs.firstOrNull {config ->
                val properties = config.property.split("_")
                properties.size == 2 && filterViewModel.getSelection(properties[0]) != null && filterViewModel.getSelection(properties[1]) != null
            }?.also {
                val properties = it.property.split("_")
                val startDate = filterViewModel.getSelection(properties[0])
                val endDate = filterViewModel.getSelection(properties[1])
                startCalendar = TimeUtils.toCalendarDay(startDate!!.toLong())
                endCalendar = TimeUtils.toCalendarDay(endDate!!.toLong())
                // Moving selectedPos here makes later picks write to this config's keys and tells
                // the fragment which tab to select.
                selectedPos = configs.indexOf(it)
            }

            uiThread {
                // When no config matched nothing is emitted, so the calendar starts with no range.
                if (startCalendar != null && endCalendar != null){
                    rangeLiveData.value = DefaultCalendar(startCalendar, endCalendar, selectedPos)
                }
            }

        }
    }

    fun selectTab(pos : Int){

        if (skipFirst){ // open page init
            skipFirst = false
            return
        }

        // Reselecting the current tab, including the fragment selecting the restored one, leaves
        // the stored range alone.
        if (selectedPos == pos){
            return
        }

        // oldPos is kept because the background block runs after selectedPos has changed.
        val oldPos = selectedPos
        // This is set before the old keys are cleared, so later dispatchSelection calls
        // write to the new tab's properties.
        selectedPos = pos
        doAsync {
            // Before switching, both keys of the previous tab's "start_end" property are removed,
            // so only one tab's range is ever stored in filterViewModel.
            val properties = configs[oldPos].property.split("_")

            if (properties.size == 2){
                properties.forEach {
                    if (filterViewModel.getSelection(it) != null)
                        filterViewModel.removeSelection(it)
                }
            }

            uiThread {
                // 4: date tab switched
                flagLiveData.value = 4
            }
        }

    }


    /**
     * A null list is ignored, so the earlier configs are kept.
     */
    fun setConfigs(configs : List<Config> ?) {
        if (configs == null){
            return
        }
        this.configs = configs
    }


    /**
     * Event codes are 1 for start, 2 for end and 3 for cancel; flagLiveData carries the same code
     * afterwards, and the fragment clears the calendar on 3.
     */
    fun selectRangeStart(calendar: Calendar){
        dispatchSelection(calendar, 1)
    }

    fun selectRangeEnd(calendar: Calendar){
        dispatchSelection(calendar, 2)
    }

    fun cancelSelection(calendar: Calendar){
        dispatchSelection(calendar, 3)
    }

    fun getResetLiveData() : MutableLiveData<Boolean> {
        return filterViewModel.resetEventLiveData
    }


    // 更新选择事件
    private fun dispatchSelection(calendar: Calendar, event : Int){
        // The keys are read on the calling thread before the async block, so a tab switch right
        // after cannot redirect this write.
        val properties = configs[selectedPos].property.split("_")
        doAsync {
            // A property that does not split into exactly two keys writes nothing, but the event
            // is still emitted.
            if (properties.size == 2){
                applySelection(calendar, event, properties)
            }
            uiThread {
                Timber.d("onSelectEvent $event")
                flagLiveData.value = event
            }
        }
    }

    // 放入选择结果到viewModel中
    private fun applySelection(calendar: Calendar, event : Int, properties: List<String>){
        when(event){
            2 -> {
                // An end pick overwrites only the end key; the start key keeps the value written
                // by event 1.
                filterViewModel.putSelection(properties[1], TimeUtils.toMillis(calendar, false))
            }
            1 -> {
                // A start pick stores the same day under both keys, so a one-day range is held
                // until an end is picked; end keys always use toMillis with false.
                filterViewModel.putSelection(properties[0], TimeUtils.toMillis(calendar))
                filterViewModel.putSelection(properties[1], TimeUtils.toMillis(calendar, false))

            }
            3 -> {
                // Cancel removes any key whose value equals either toMillis value of the cancelled
                // day; a missing key reads as 0L.
                val time1 = TimeUtils.toMillis(calendar)
                val time2 = TimeUtils.toMillis(calendar, false)
                properties.forEach {
                    val timeStr = filterViewModel.getSelection(it)
                    val timeInt = if (timeStr != null) timeStr.toLong() else 0L
                    if (timeInt == time1 || timeInt == time2){
                        filterViewModel.removeSelection(it)
                    }
                }
            }
        }
    }

    class DateViewModelFactory(private val filterViewModel: FilterViewModel) : ViewModelProvider.Factory {
        /**
         * modelClass is not checked; every call builds a DateViewModel around the shared
         * FilterViewModel.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return DateViewModel(filterViewModel) as T
        }

    }

}
