/*
 * Defines the data classes that configure the home module's containerized screens. These cover the
 * home layout with its header, sub tabs and bottom tabs, the user setting switches, and style
 * choices for the list, camera, store report, visit calendar, store task and user center screens.
 * Item pairs a path with a loosely typed config map, and getItem turns that map into one of these
 * typed classes by writing it to JSON with the shared Gson and parsing it back. Many fields have
 * defaults, so a partly filled config still has values for them.
 */
package com.quavarel.shelf.sdk.module.home.config

import me.dalvavan.common.util.GsonProvider
import java.io.Serializable

/**
 * Serves only as a namespace for the nested config classes and holds no state of its own.
 */
class ContainerizationConfig {

    /**
     * 首页配置
     * header 头部配置
     *
     */
    data class Home(
        val header: Header? = null,
        val showTabOnlyOne: Boolean = true,
        val isHaveBack: Boolean = true,
        val allSubTabs: MutableList<SubTabItem> = mutableListOf(),
        val bottomTabs: MutableList<BottomTabItem> = mutableListOf()
    ) {

        /**
         * With all defaults, the header uses the "hidden" display type and has an empty title and
         * no left actions.
         */
        data class Header(
            val displayType: String = "hidden",
            val title: String = "",
            val titleRes: String = "",
            val leftActions: MutableList<LeftAction> = arrayListOf(),
        ) {

            data class LeftAction(
                val name: String,
                val type: String
            )
        }

        data class SubTabItem(
            val id: Int = 0,
            val type: String = "",
            val tips: Boolean = false
        ) : Serializable

        /**
         * Instances are Serializable, so the nested LeftIcon and the SubTabItem values in
         * subTabsItemMap implement Serializable too. The map is a LinkedHashMap, so it keeps
         * entries in insertion order, and it is a var so it can be replaced after construction.
         */
        data class BottomTabItem(
            val id: Int = 0,
            val title: String = "",
            val titleRes: String = "",
            val iconRes: String = "",
            val tips: Boolean = false,
            val showTabOnlyOne: Boolean = false,
            val type: String = "",
            val subTabIds: MutableList<Int> = arrayListOf(),
            val leftIcon: LeftIcon = LeftIcon(),
            var subTabsItemMap: LinkedHashMap<Int, SubTabItem> = linkedMapOf(),
        ) : Serializable

        data class LeftIcon(
            val visible: Boolean = false,
            val path: String = ""
        ) : Serializable
    }

    /**
     * 用户设置
     */
    data class UserSetting(val switchs: HashMap<String, SwitchItem>) {
        data class SwitchItem(val visiable: Boolean = false)
    }

    /**
     * 门店详情
     */
    data class StoreDetail(val offLineVisitEnable: Boolean)

    /**
     * 计划列表
     */
    data class PlanList(val itemStyle: ItemStyle = ItemStyle()) {
        data class ItemStyle(val type: Int = 1)
    }

    /**
     * 报表列表
     */
    data class ReportList(
        val itemStyle: ItemStyle = ItemStyle(),
        val isOpenSpecialCellStyle: Int = 0
    ) {
        data class ItemStyle(val type: Int = 1)
    }

    /**
     * 考核列表
     */
    data class QuestionList(val itemStyle: ItemStyle = ItemStyle()) {
        data class ItemStyle(val type: Int = 1)
    }

    /**
     * 相机
     */
    data class Camera(
        val tagWindowStyle: TagWindowStyle = TagWindowStyle(),
        val labelStyle: LabelStyle = LabelStyle(),
        val shootMode: ShootMode = ShootMode()
    ) {
        data class TagWindowStyle(
            val hasHeader: Boolean = true,
            val footerStyle: Int = 1
        )

        data class LabelStyle(val type: Int = 1)

        data class ShootMode(
            val modeSwitch: String = "close",
            val defaultMode: String = "map"
        ) {
            /**
             * The match is exact and case-sensitive, so the default "close" and any other value,
             * such as "Open", return false.
             */
            fun isOpen() = modeSwitch == "open"
        }
    }

    /**
     * 门店报告
     */
    data class StoreRport(val rightButton: RightButton) {
        data class RightButton(
            val name: String,
            val type: String,
            val url: String = "",
            val items: List<MenuItem>
        ) {
            data class MenuItem(val name: String, val url: String)

        }
    }

    /**
     * 拜访日历
     */
    data class VisitCalendar(
        val itemStyle: ItemStyle = ItemStyle(),
        val visitLossReportStyle: VisitLossReportStyle = VisitLossReportStyle(),
        val itemClick: ItemClick = ItemClick(),
        val headerStyle: HeaderStyle = HeaderStyle()
    ) {
        data class ItemStyle(val type: Int = 1)

        data class ItemClick(val url: String = "")

        data class VisitLossReportStyle(val type: Int = 1)

        data class HeaderStyle(val type: Int = 1)
    }

    /**
     * 门店任务
     */
    data class StoreTask(val storeIntroStyle: StoreIntroStyle = StoreIntroStyle()) {
        data class StoreIntroStyle(val type: Int = 1)
    }

    /**
     * 个人中心
     */
    data class UserCenter(val avatarRes: String = "basho_img_default_role")

    data class Item(val path: String = "", val config: HashMap<String, Any> = hashMapOf()) {
        // Converts the raw config map into the requested type via a JSON round trip
        fun <T> getItem(clazz: Class<T>): T {
            // Map keys become JSON field names, so they must match the target class's property
            // names. For example, config {"itemStyle": {"type": 2}} read as PlanList gives
            // PlanList(itemStyle = ItemStyle(type = 2)).
            val json = GsonProvider.get().toJson(config)
            return GsonProvider.get().fromJson(json, clazz)
        }
    }
}
