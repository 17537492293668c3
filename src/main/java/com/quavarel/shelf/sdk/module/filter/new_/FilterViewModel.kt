/*
 * Holds the tab list for the current model and a map of selections keyed by string. Tabs come from
 * FilterConfigStore's cache, or from a fetch when the cache is empty. Selections are seeded from
 * JSON, edited through the put and remove methods, and posted with the model on submit. Every
 * change to the map republishes the reset-enabled flag.
 */
package com.quavarel.shelf.sdk.module.filter.new_

import android.arch.lifecycle.MutableLiveData
import com.google.gson.internal.LinkedTreeMap
import com.quavarel.shelf.sdk.IDTException
import com.quavarel.shelf.sdk.base.BaseViewModel
import com.quavarel.shelf.sdk.bean.FilterConfig
import com.quavarel.shelf.sdk.http.ApiObserver
import com.quavarel.shelf.sdk.logic.FilterConfigStore
import com.quavarel.shelf.sdk.message.MessageBundle
import me.dalvavan.common.util.EventBus
import me.dalvavan.common.util.GsonProvider

class FilterViewModel : BaseViewModel() {
    val tabsLiveData = MutableLiveData<List<FilterConfig.Tab>>()
    val resetEnabledLiveData = MutableLiveData<Boolean>()
    val resetEventLiveData = MutableLiveData<Boolean>()
    var model: String = ""

    private val selections = mutableMapOf<String, Any>()
    private val filterController = FilterConfigStore()

    fun loadConfig() {
        // A non-empty cache skips the fetch. After a successful fetch, publishTabs reads the store
        // again instead of the returned list, and a null result publishes nothing.
        if (filterController.getFilterConfigs().isNotEmpty()) {
            publishTabs()
            return
        }

        addDisposable(filterController.fetchFilterConfig()
                .subscribeWith(object : ApiObserver<List<FilterConfig>?>() {
                    override fun onSuccess(result: List<FilterConfig>?) {
                        if (result != null) {
                            publishTabs()
                        }
                    }

                    override fun onFailed(exception: IDTException) {
                        exceptionLiveData.postValue(exception)
                    }
                }))
    }

    fun publishTabs() {
        var filterConfigs = mutableListOf<FilterConfig>()
        filterConfigs.addAll(filterController.getFilterConfigs())
        // If no config matches the model, an empty tab list is posted.
        var config = filterConfigs.firstOrNull { it.model == model }
        tabsLiveData.postValue(config?.tabs ?: emptyList())
    }

    // Restores selections from JSON: numbers become Long, strings stay, objects become a Pair
    fun parseInformation(information: String) {
        try {
            // Gson reads every JSON number in a Map as a Double and every JSON object as a
            // LinkedTreeMap, which is why the branches below test those types.
            val map = GsonProvider.get().fromJson(information, Map::class.java) as Map<*, *>
            var result = mutableMapOf<String, Any>()
            map.forEach {
                val value = it.value!!
                if (value is Double) {
                    // For example, 12.0 becomes 12L and 3.7 is truncated to 3L.
                    result[it.key as String] = value.toLong()
                } else if (value is String) {
                    result[it.key as String] = value
                } else {
                    val pairMap = value as LinkedTreeMap<*, *>
                    result[it.key as String] = FilterConfig.Pair(
                            key = "${pairMap["key"]}",
                            value = "${pairMap["value"]}",
                            isSelected = "${pairMap["isSelected"]}".toBoolean(),
                            selectConfigPos = "${pairMap["selectConfigPos"]}".toDouble().toInt())
                }
            }
            // Entries are merged only after all of them parse. Any failure, such as bad JSON or a
            // null value, leaves the map unchanged and is only printed.
            putSelections(result)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun submitFilter() {
        val bundle = MessageBundle(selections, model)
        EventBus.getInstance().post(bundle)
    }

    fun resetFilter() {
        selections.clear()
        // This uses setValue rather than postValue, so it must run on the main thread.
        resetEventLiveData.value = true
        notifyResetEnabled()
    }

    private fun notifyResetEnabled() {
        resetEnabledLiveData.postValue(selections.isNotEmpty())
    }

    private fun putSelections(results: Map<String, Any>) {
        selections.putAll(results)
        notifyResetEnabled()
    }

    fun putSelection(key: String, value: Any) {
        selections[key] = value
        notifyResetEnabled()
    }

    fun getSelection(key: String): String? {
        return selections[key]?.toString()
    }

    fun getPair(key: String): FilterConfig.Pair? {
        return selections[key] as? FilterConfig.Pair
    }

    fun removeSelection(key: String) {
        selections.remove(key)
        notifyResetEnabled()
    }
}
