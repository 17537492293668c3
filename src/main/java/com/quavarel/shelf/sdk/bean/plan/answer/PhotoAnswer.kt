/*
 * Holds a photo answer as a mutable list of items, each of which switches its groupType string
 * between "map" and "stitching".
 */
package com.quavarel.shelf.sdk.bean.plan.answer

import com.quavarel.shelf.sdk.bean.question.PhotoField

class PhotoAnswer(var items: ArrayList<Item> = ArrayList()) {

    class Item(
            val groupId: Int, // 图片组id
            val modelId: Int,
            val selectedTags: HashMap<String, HashSet<PhotoField.SaleContent.Value>>,
            var groupType: String = "map",
            var inputScale: Double? = null,
            var resultSize: IntArray? = null,
            var actionErrorMsg: String? = ""
    ) {
        /**
         * Returns the item to map mode and clears inputScale and resultSize, so no stitching
         * values remain.
         */
        fun clearStitching() {
            groupType = "map"
            inputScale = null
            resultSize = null
        }

        /**
         * Only changes the mode; inputScale and resultSize keep their current values.
         */
        fun updateStitching() {
            groupType = "stitching"
        }

        fun isStitching(): Boolean {
            return groupType == "stitching"
        }
    }
}
