/*
 * Holds overall plan and lost counts, plus per-date rows carrying the same two counts.
 */
package com.quavarel.shelf.sdk.bean

class PlanStatistics(
    val planCount: Int = 0,
    val lostCount: Int = 0,
    val dates: List<Statistics> = arrayListOf()
) {
    class Statistics(
        val date: Long = 0,
        val planCount: Int = 0,
        val lostCount: Int = 0
    )
}
