/*
 * Shows a paginated list of store reports, ten per page starting at page 1, using a
 * ReportViewModel shared with the parent fragment when there is one. PaginatedListFragment calls
 * loadPage, and the observers set up in onActivityCreated pass each result to handlePageData and
 * the optional ReportListView listener, or report an error and call loadFailed. Tapping a report
 * marks it read through SystemViewModel and redraws only that row.
 */
package com.quavarel.shelf.sdk.module.store.report

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.quavarel.shelf.sdk.IDTException
import com.quavarel.shelf.sdk.base.PaginatedListFragment
import com.quavarel.shelf.sdk.bean.plan.model.ReportItemModel
import com.quavarel.shelf.sdk.listener.OnItemClickListener
import com.quavarel.shelf.sdk.module.message.system.SystemViewModel
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import timber.log.Timber
import me.drakeet.multitype.ClassLinker
import me.drakeet.multitype.ItemViewBinder
import me.dalvavan.common.util.ScreenUtils

@Route(path = "/store/report/list")
class ReportListFragment : PaginatedListFragment() {

    private lateinit var reportViewModel: ReportViewModel

    private lateinit var systemViewModel: SystemViewModel

    var listener: ReportListView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoping to parentFragment when one exists lets the parent and this list share one
        // ReportViewModel instance; a standalone fragment falls back to its own scope.
        reportViewModel = ViewModelProviders.of(parentFragment ?: this)
                .get(ReportViewModel::class.java)
        systemViewModel = ViewModelProviders.of(this)
                .get(SystemViewModel::class.java)

        val itemClickListener = object : OnItemClickListener<ReportItemModel> {
            override fun onItemClick(view: View, item: ReportItemModel) {
                // The row changes only inside the callback, after mark-as-read reports back:
                // readStatus is set to 0 locally and just that position is redrawn instead of
                // reloading the page.
                systemViewModel.markAsRead("STORE_REPORT_MSG", item.actionId.toString()) {
                    item.readStatus = 0
                    items.indexOf(item).let { notifyItemChangedAt(it) }
                }
            }
        }
        multiTypeAdapter.register(ReportItemModel::class.java)
                .to(ReportItemViewBinder(itemClickListener), ReportItemViewBinder2(itemClickListener))
                .withClassLinker(ReportItemTypeSelector)
        reportViewModel.needsRefresh = true
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        reportViewModel.reportLiveData.observe(viewLifecycleOwner, Observer {
            handlePageData(it!!, it.datas)
            // The first argument is true only while getCurrentPage() equals 1, so the listener can
            // tell a first page from an appended one.
            listener?.showData(getCurrentPage() == getFirstPageNo(), it.datas)
            Timber.d("${it.pageNo} load success.")
        })
        reportViewModel.exceptionLiveData.observe(viewLifecycleOwner, Observer {
            listener?.showError(it!!)
            loadFailed()
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listener?.onRefresh()
    }

    override fun setupRecyclerView(recyclerView: RecyclerView) {
        // A transparent 5 dp divider acts as spacing between rows.
        recyclerView.addItemDecoration(HorizontalDividerItemDecoration.Builder(context)
                .color(Color.TRANSPARENT)
                .size(ScreenUtils.dp2px(context, 5).toInt())
                .build())
    }

    override fun loadPage(page: Int) {
        // loadPage can run before onCreate assigns the lateinit view model; this check skips the
        // request rather than throwing UninitializedPropertyAccessException.
        if (this::reportViewModel.isInitialized) {
            reportViewModel.loadPage(page, getPageSize())
        }
    }

    override fun getFirstPageNo() = 1

    fun getPageSize() = 10

    override val isLoadMoreEnabled: Boolean get() = true

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private object ReportItemTypeSelector : ClassLinker<ReportItemModel> {
        override fun index(position: Int, t: ReportItemModel): Class<out ItemViewBinder<ReportItemModel, *>> {
            // itemStyle 2 selects ReportItemViewBinder2; any other value, such as 0 or 1, uses
            // ReportItemViewBinder.
            return if (t.itemStyle != 2) {
                ReportItemViewBinder::class.java
            } else {
                ReportItemViewBinder2::class.java
            }
        }
    }

    /**
     * Host callback: showData receives each loaded page, showError receives each failure, and
     * onRefresh is called once the view is created.
     */
    interface ReportListView {

        fun showData(needsMore: Boolean, data: List<Any>?)

        fun showError(exception: IDTException)

        fun onRefresh()

    }
}
