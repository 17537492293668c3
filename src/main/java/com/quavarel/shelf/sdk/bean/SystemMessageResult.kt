/*
 * One page of SystemMessage items, passing its paging counts up to Pagination.
 */
package com.quavarel.shelf.sdk.bean

class SystemMessageResult(pageSize: Int = 10, page: Int = 1, pages: Int = 1, total: Int = 1, val datas: List<SystemMessage> = ArrayList())
    : Pagination(pageSize, page, pages, total)
