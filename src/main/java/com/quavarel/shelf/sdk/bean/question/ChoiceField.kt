/*
 * Immutable choice-question settings: selection-count limits, their optional error tips, and
 * nullable options.
 */
package com.quavarel.shelf.sdk.bean.question

data class ChoiceField(
        val choiceType: Int,
        val minSelectNum: Int,
        val maxSelectNum: Int,
        val minErrorTip: String?,
        val maxErrorTip: String?,
        val options: List<Option>? = null
) {
    /**
     * Plain class rather than a data class, so options compare by identity.
     */
    class Option(
            val id: Int,
            val no: Int,
            val isSelected: Int,
            val title: String
    )
}
