/*
 * Stores the fetched filter config list as JSON under one fixed key, and turns a map of chosen
 * filter values into a query string and a filter kind. Map keys are matched by substring: "Time"
 * means a date value, while "user" and "store" mean FilterConfig.Pair values.
 */
package com.quavarel.shelf.sdk.logic

import com.quavarel.shelf.sdk.bean.FilterConfig
import com.quavarel.shelf.sdk.bean.IDTResponse
import com.quavarel.shelf.sdk.visitplan.FilterRepository
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import me.dalvavan.common.util.DateUtils
import me.dalvavan.common.util.GsonProvider

class FilterConfigStore : BaseController() {

    private val dataSource: FilterRepository = FilterRepository()

    companion object {
        private const val CONFIG_KEY = "basho_filter_config"
    }

    fun clearFilterConfig() {
        remove(CONFIG_KEY)
    }

    fun fetchFilterConfig(): Observable<IDTResponse<List<FilterConfig>>> {
        // A response with code "0" replaces the stored list. If its data is null, the !! throws
        // and the stream errors. Other codes are passed on without storing anything.
        return dataSource.fetchFilterConfig()
                .doOnNext { response ->
                    if (response != null && response.code == "0") {
                        val configString = GsonProvider.get().toJson(response.data!!)
                        putString(CONFIG_KEY, configString)
                    }
                }.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
    }

    fun getFilterConfigs():List<FilterConfig> {
        val json = getStringFromFile(CONFIG_KEY)
        return if (json.isNullOrEmpty()) {
            emptyList()
        } else {
            GsonProvider.get().fromJson(json, FilterConfigListToken().type)
        }
    }

    fun buildFilterQuery(map: Map<String, Any>) : String {

        val keyString = StringBuilder()
        val storeIdArray = StringBuilder()
        val userIdArray = StringBuilder()
        // A key containing both "Time" and "user" takes the Time branch. The Time value must print
        // as a number, or toLong throws NumberFormatException.
        map.keys.forEach {
            if (it.contains("Time")) {
                keyString.append("${DateUtils.formatDate(map[it].toString().toLong())},")
            } else if (it.contains("user")) {
                userIdArray.append("${(map[it] as FilterConfig.Pair).value},")
            } else if (it.contains("store")) {
                storeIdArray.append("${(map[it] as FilterConfig.Pair).value},")
            }
        }

        // Only the first comma-separated value is returned
        val ret = "$userIdArray$storeIdArray$keyString"
        return if (ret.isNotEmpty()) {
            // Parts are joined as user, then store, then date, each ending in a comma. For a map
            // holding a store Pair with value s1 and a Time entry, ret is "s1,<date>," and the
            // result is "s1". With no matching keys, the result is "".
            ret.substring(0, ret.indexOf(','))
        } else {
            ""
        }
    }

    fun findFilterKey(map: Map<String, Any>) : String {
        var finder:String? = null
        // The last matching key in the map's iteration order wins.
        map.keys.forEach {
            if (it.contains("Time") || it.contains("user") || it.contains("store")) {
                finder = it
            }
        }
        return classifyFilterKey(if (finder != null) finder!! else "")
    }

    /**
     * The checks run in order, so a key containing both "Time" and "store" is classified as
     * "date".
     */
    private fun classifyFilterKey(key:String) = when {
        key.contains("Time") -> "date"
        key.contains("user") -> "user"
        key.contains("store") -> "store"
        else -> ""
    }

    fun unwrapPairValues(resultList: MutableMap<String, Any>): Map<String, Any> {
        val regularMap = mutableMapOf<String, Any>()
        resultList.keys.forEach {
            // Pairs are replaced by their key, whereas buildFilterQuery uses their value. Any null
            // value makes the !! throw.
            if (resultList[it] is FilterConfig.Pair) {
                val pair = resultList[it] as FilterConfig.Pair
                regularMap[it] = pair.key
            } else {
                regularMap[it] = resultList[it]!!
            }
        }
        return regularMap
    }
}
