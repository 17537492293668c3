/*
 * Holds global settings as immutable data classes in which every field has a default, so a
 * no-argument instance still carries a full set of values. Nested types group plan rules, feedback
 * values and per-key switch settings.
 */
package com.quavarel.shelf.sdk.module.home.config

data class GlobalConfig(
    val cheatEnable: Boolean = false,
    val locationEnable: Boolean = false,
    val visitStatusLogic: Int = 1,
    val storePlanItem: StorePlanItem = StorePlanItem(),
    val storeCodeCreatePlanLogic: String = "",
    val feedback: Feedback = Feedback(),
    val settingSwitchs: HashMap<String, SwitchItem> = HashMap()
) {

    data class StorePlanItem(
        val execAllowDistance: Int = 500,
        val skipTaskListOfOne: Boolean = true,
        val skipQuestionListOfOne: Boolean = true,
        val stitchingShelfs: List<String> = ArrayList(),
        val noStitchingQuestions: List<Int> = ArrayList(),
        val canUploadStitchingErrorImage: Boolean = false
    )

    data class Feedback(
        val authentication: String = "MTg2NjY2MjM5MzI6aW1hZ2VEVDIwMTY=",
        val finishCondition: String = "已解决",
        val closeCondition: String = "关闭"
    )

    /**
     * A default config has an empty settingSwitchs map, so looking up any key returns null rather
     * than a SwitchItem.
     */
    data class SwitchItem(
        val default: Boolean = true,
        val force: Boolean = true
    )
}
