/*
 * Maps a tab index to a TabPair of a title and a newly built Fragment, so each call returns a
 * fresh fragment instance. Indices 1 to 7 select a known tab, and any other value yields a
 * placeholder tab.
 */
package com.quavarel.shelf.sdk.module.home.config

import android.content.Context
import com.quavarel.shelf.sdk.R
import com.quavarel.shelf.sdk.module.calendar.VisitCalendarFragment
import com.quavarel.shelf.sdk.module.message.store.StoreMessageFragment
import com.quavarel.shelf.sdk.module.message.system.SystemMessageFragment
import com.quavarel.shelf.sdk.module.store.list.StoreListFragment
import com.quavarel.shelf.sdk.module.store.plan.PlanListFragment
import com.quavarel.shelf.sdk.module.store.report.ReportFragment
import com.quavarel.shelf.sdk.module.user.UserCenterFragment

object TabFragmentFactory {

    /**
     * Only indices 1 to 4 read their titles from string resources through context; 5 to 7 and the
     * fallback use fixed literal titles. For example, get(ctx, 0) or get(ctx, 8) falls to the else
     * branch and returns an EmptyTabFragment.
     */
    fun get(context: Context, index: Int): TabPair {
        return when (index) {
            1 -> TabPair(context.getString(R.string.basho_visit_nav_store_item), PlanListFragment())
            2 -> TabPair(context.getString(R.string.basho_visit_nav_store_report), ReportFragment())
            3 -> TabPair(context.getString(R.string.basho_visit_nav_store_message), StoreMessageFragment())
            4 -> TabPair(context.getString(R.string.basho_visit_nav_system_message), SystemMessageFragment())
            5 -> TabPair("拜访日历", VisitCalendarFragment())
            6 -> TabPair("我的门店", StoreListFragment())  /** 门店列表 */
            7 -> TabPair("个人中心", UserCenterFragment())  /** 个人中心fragment */
            else -> TabPair("未找到", EmptyTabFragment())
        }
    }
}
