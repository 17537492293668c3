/*
 * Bundles plan statistics with the queried range, list type and header style.
 */
package com.quavarel.shelf.sdk.module.calendar

import com.quavarel.shelf.sdk.bean.PlanStatistics
import java.util.Calendar

data class PlanStatisitcsExtend(val previousCalendar: Calendar, val nextCalendar: Calendar, val forType: Int, val planStatistics: PlanStatistics, var headerType: Int)
