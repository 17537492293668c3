/*
 * Drives a two-level filter picker. Selecting a tab loads its configs from FilterConfigStore and
 * marks one config as current; search or filter then narrows that config's pairs by keyword and
 * flags the pair already chosen. Chosen pairs are not kept here: they are read from and written to
 * the shared FilterViewModel by property name. Work runs through doAsync, and results reach
 * observers through LiveData. selectTab must run before search or selectPair, because both index
 * configs with selectPos and configs starts empty.
 */
package com.quavarel.shelf.sdk.module.filter.normal

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import com.quavarel.shelf.sdk.base.BaseViewModel
import com.quavarel.shelf.sdk.bean.FilterConfig
import com.quavarel.shelf.sdk.logic.FilterConfigStore
import com.quavarel.shelf.sdk.module.filter.new_.FilterViewModel
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class NormalViewModel(private val filterViewModel: FilterViewModel) : BaseViewModel() {

    val pairListLiveData: MutableLiveData<PairListUpdate> = MutableLiveData()
    val tabSelectionLiveData: MutableLiveData<TabSelection> = MutableLiveData()
    val resetEnabledLiveData = MutableLiveData<Boolean>()
    /**
     * Exposes the parent's reset event instead of owning one.
     */
    val resetEventLiveData: MutableLiveData<Boolean>
        get() = filterViewModel.resetEventLiveData

    /**
     * Replaced only by a non-null list; selectPos indexes into it.
     */
    private var configs = emptyList<FilterConfig.Config>()
    private var selectPos: Int = 0

    private fun updateConfigs(list: List<FilterConfig.Config>?) {
        list ?: return
        this@NormalViewModel.configs = list
    }

    class NormalViewModelFactory(private val filterViewModel: FilterViewModel) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = NormalViewModel(filterViewModel) as T
    }

    /**
     * 搜索筛选条件
     */
    fun search(keyword: String) {
        // Reuses the current config, so this throws if no tab has loaded configs yet.
        updatePairs(configs[selectPos], keyword, selectPos)
    }

    /**
     * 获取筛选条件
     */
    fun filter(curItem: FilterConfig.Config, keyWord: String, position: Int) {
        updatePairs(curItem, keyWord, position)
    }

    fun selectTab(model: String) {
        doAsync {
            val configList = mutableListOf<FilterConfig>()
            configList.addAll(FilterConfigStore().getFilterConfigs())
            val filterConfig = configList.firstOrNull {
                it.model == filterViewModel.model
            }
            val tab = filterConfig?.tabs?.firstOrNull {
                it.model == model
            }
            if (tab != null) {
                updateConfigs(tab.config)
                // Restores the saved config position from the pair stored under the first config's
                // property, or falls back to 0; tab.config must be non-empty for the index.
                val pair = filterViewModel.getPair(tab.config[0].property)
                if (pair != null) {
                    selectPos = pair.selectConfigPos
                } else {
                    selectPos = 0
                }
                // Flags only the config at selectPos; for example, selectPos 1 with three configs
                // gives false, true, false.
                for (index in 0..tab.config.size - 1) {
                    tab.config[index].isSelected = selectPos == index
                }
                tabSelectionLiveData.postValue(TabSelection(tab, selectPos))
            }
        }
    }

    private fun updatePairs(config: FilterConfig.Config, keyword: String, position: Int) {
        doAsync {
            val result = mutableListOf<FilterConfig.Pair>()
            // A pair matches when the keyword is a substring of its value (if it has no
            // searchValues) or of any searchValue; an empty keyword matches every pair.
            config.data.forEach {
                if (it.searchValues.isEmpty()) {
                    if (it.value.contains(keyword)) {
                        result.add(it)
                    }
                } else if (it.searchValues.any { searchValue -> searchValue.contains(keyword) }) {
                    result.add(it)
                }
            }

            var selectPairPosition = -1
            val selectedPair = filterViewModel.getPair(config.property)
            selectPos = position
            result.forEachIndexed { index, pair ->
                if (selectedPair != null && selectedPair.selectConfigPos == selectPos && pair.key == selectedPair.key) {
                    selectPairPosition = index
                    pair.isSelected = true
                } else {
                    pair.isSelected = false
                }
            }
            uiThread {
                pairListLiveData.value = PairListUpdate(result, selectPairPosition)
                // Reset is enabled only when the tab has exactly one config.
                resetEnabledLiveData.value = configs.size == 1
            }
        }
    }

    private fun togglePair(pair: FilterConfig.Pair) {
        val config = configs[selectPos]
        val selectedPair = filterViewModel.getPair(config.property)
        // Tapping the already chosen pair clears it; any other pair replaces it and records its
        // config position. extData is stored or removed alongside it under a fixed key.
        if (selectedPair != null && selectedPair.selectConfigPos == selectPos && selectedPair.key == pair.key) {
            configs[selectPos].data.firstOrNull { it.key == selectedPair.key }?.isSelected = false
            filterViewModel.removeSelection(config.property)
            if (config.extData != null) {
                filterViewModel.removeSelection("extData")
            }
        } else {
            pair.selectConfigPos = selectPos
            filterViewModel.putSelection(config.property, pair)
            if (config.extData != null) {
                filterViewModel.putSelection("extData", config.extData)
            }
        }
    }

    fun selectPair(curItem: FilterConfig.Pair) {
        // Runs on a worker thread and updates no LiveData, so lists refresh only on the next
        // search or filter.
        doAsync {
            togglePair(curItem)
        }
    }

    data class PairListUpdate(val pairs: List<FilterConfig.Pair>, val selectPos: Int) {
        override fun toString(): String {
            return "RightModel(pairs=$pairs, selectPos=$selectPos)"
        }
    }

    data class TabSelection(val tab: FilterConfig.Tab, val selectPos: Int) {
        override fun toString(): String {
            return "LeftModel(tab=$tab, selectPos=$selectPos)"
        }
    }
}
