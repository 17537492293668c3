/*
 * On refresh, fetchData restarts at the subclass's first page number; otherwise it asks for the
 * page after currentPage. Results from loadPage come back through handlePageData, which replaces
 * items on the first page, appends them on later pages and records the page number.
 */
package com.quavarel.shelf.sdk.base

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.quavarel.shelf.sdk.bean.Pagination
import me.dalvavan.common.fragment.BaseListFragment

/**
 * 列表分页加载公共方法
 * 子类实现loadPage()
 */
abstract class PaginatedListFragment : BaseListFragment() {

    private var currentPage = 0

    protected fun getCurrentPage() = currentPage

    override fun createLayoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(context)

    override fun fetchData(refresh: Boolean) {
        if (refresh) {
            currentPage = getFirstPageNo()
            loadPage(currentPage)
        } else {
            // currentPage moves only when handlePageData runs, so after a failed load the same
            // page is requested again.
            loadPage(currentPage + 1)
        }
    }

    override val isFirstPage: Boolean get() = currentPage == getFirstPageNo()

    /**
     * 加载分页数据
     * @param pageNo 要加载的页码
     */
    abstract fun loadPage(pageNo: Int)

    abstract fun getFirstPageNo(): Int

    /**
     * A page is the last when it is empty, its pageNo equals totalPages, or it is short; for
     * example, 7 items with pageSize 20 ends loading.
     */
    protected fun isLastPage(page: Pagination, datas: List<Any>) =
            datas.isEmpty() ||
                    (page.pageNo == page.totalPages) || datas.size < page.pageSize

    /**
     * 处理分页数据
     * @param page 分页对象
     * @param datas 数据
     */
    protected fun handlePageData(page: Pagination, datas: List<Any>) {
        // 加载第一页数据
        if (page.pageNo == getFirstPageNo()) {
            items.clear()
            showLoadMore()
        }
        currentPage = page.pageNo
        if (datas.isNotEmpty()) {
            items.addAll(datas)
        }
        resetData()
        if (isLastPage(page, datas)) {
            loadFinished()
        }
    }

}
