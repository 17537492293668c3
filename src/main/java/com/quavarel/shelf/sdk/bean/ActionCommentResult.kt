/*
 * Holds one page of ActionComment items in datas and passes the paging values on to Pagination.
 */
package com.quavarel.shelf.sdk.bean

class ActionCommentResult(pageSize: Int = 10, pageNum: Int = 1,
                          startPage: Int = 1, currentPage: Int = 1,
                          val datas: MutableList<ActionComment> = mutableListOf())
    : Pagination(pageSize, pageNum, startPage, currentPage)
