package com.quavarel.shelf.sdk.bean.question

import com.google.gson.reflect.TypeToken
import me.dalvavan.common.util.GsonProvider
import java.util.ArrayList

/**
 * Every parameter has a default, so Kotlin also generates a no-arg constructor.
 */
data class PhotoField(
        val minPhotoErrorTip: String = "",
        val maxPhotoErrorTip: String = "",
        val saleFileContent: String = "",
        val saleFileUrl: String = "",
        val saleConfig: Boolean = false,
        val subTitle: String = "",
        val maxPhoto: Int = 0,
        val minPhoto: Int = 0,
        val sceneId: Int = 0,
        val type: Int = 0
) {
    // Parses the JSON held in saleFileContent into a list of SaleContent
    fun getSaleContent(): List<SaleContent> {
        // The anonymous TypeToken subclass keeps the List element type at runtime, which erasure
        // would otherwise lose.
        val type = object : TypeToken<List<SaleContent>>() {}.type
        // This re-parses on every call; malformed JSON makes Gson throw here, and empty content
        // parses to null, so it gives no entries.
        return GsonProvider.get().fromJson(saleFileContent, type) ?: emptyList()
    }

    data class SaleContent(
            val name: String,
            val code: String,
            val minSelect: Int,
            val maxSelect: Int,
            val valueList: ArrayList<Value>
    ) {
        data class Value(val name: String, val code: String)
    }
}
