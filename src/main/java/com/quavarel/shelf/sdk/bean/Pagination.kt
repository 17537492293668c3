package com.quavarel.shelf.sdk.bean

/**
 * Defaults describe page 1 of 1, ten records per page.
 */
open class Pagination(
    val pageSize: Int = 10,    // 每页记录数
    val pageNo: Int = 1,       // 当前页
    val totalPages: Int = 1,   // 总页数
    val totalRecords: Int = 1  // 总记录数
)
