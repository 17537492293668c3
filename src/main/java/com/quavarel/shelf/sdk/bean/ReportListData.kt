/*
 * Holds one page of report items; unlike the paging counts passed to Pagination, datas has no
 * default.
 */
package com.quavarel.shelf.sdk.bean

import com.quavarel.shelf.sdk.bean.plan.model.ReportItemModel

class ReportListData(
    pageSize: Int = 10,
    currentPage: Int = 1,
    totalPage: Int = 1,
    totalCount: Int = 1,
    val datas: List<ReportItemModel>
) : Pagination(pageSize, currentPage, totalPage, totalCount)
