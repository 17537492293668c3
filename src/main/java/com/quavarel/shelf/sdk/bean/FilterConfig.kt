/*
 * Models a filter as nested lists: tabs hold configs, and configs hold key/value pairs with search
 * values; configs and pairs carry mutable selection flags.
 */
package com.quavarel.shelf.sdk.bean

/**
 * @description： 筛选
 */
data class FilterConfig(
    val model: String = "",
    val tabs: MutableList<Tab> = mutableListOf()
) {
    data class Tab(
        val name: String = "",
        val model: String = "",
        val config: MutableList<Config> = mutableListOf()

    )

    /**
     * extData has no default, so every Config construction must pass it.
     */
    data class Config(
        val name: String = "",
        val property: String = "",
        val type: String = "",
        val data: MutableList<Pair> = mutableListOf(),
        val extData: Any?,
        var isSelected:Boolean = false
    )

    data class Pair(
        val key: String = "",
        val value: String = "",
        val searchValues :MutableList<String> = mutableListOf(),
        var isSelected: Boolean = false,
        var selectConfigPos: Int = -1,
    )


}
