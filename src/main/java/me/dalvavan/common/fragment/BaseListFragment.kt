package me.dalvavan.common.fragment

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import kotlinx.android.synthetic.main.common_res_fragment_base_list.*
import me.drakeet.multitype.MultiTypeAdapter
import me.dalvavan.common.res.R
import me.dalvavan.loadmore.LoadMoreWrapper

/**
 * Represents a part of an Activity UI.
 * Should abstract apis for swipe refresh / load more functions, should set swipeRefreshLayout / recyclerView.
 *
 */
abstract class BaseListFragment : BaseFragment() {

    /**
     * Set in onCreate, so it exists before onViewCreated and every helper below.
     */
    private lateinit var loadMoreWrapper: LoadMoreWrapper

    /**
     * Items for list display, subclass can use this for update already shown items.
     */
    protected val items = ArrayList<Any>()

    /**
     * Adapter for list showing, backed by items.
     */
    protected val multiTypeAdapter = MultiTypeAdapter(items)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The wrapper adds the load-more footer around multiTypeAdapter and is the adapter given
        // to recyclerView, so notifications go through it.
        loadMoreWrapper = LoadMoreWrapper(context, multiTypeAdapter)
        loadMoreWrapper.setOnLoadMoreListener(
                object : LoadMoreWrapper.OnLoadMoreListener {
                    override fun onRefresh() {
                        // Passes isFirstPage, false unless overridden, while a swipe refresh
                        // always passes true.
                        loadData(isFirstPage)
                    }

                    override fun onLoadMore() {
                        loadData(false)
                    }
                })
        if (isLoadMoreEnabled) {
            loadMoreWrapper.enableLoadMore()
        }
    }

    private fun loadData(isRefresh: Boolean) {
        fetchData(isRefresh)
    }

    override fun getContentViewLayoutId() = R.layout.common_res_fragment_base_list

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        recyclerView.let {
            // Runs before the layout manager and adapter are set, so an override sees neither.
            setupRecyclerView(it)
            it.layoutManager = createLayoutManager()
            it.adapter = loadMoreWrapper
        }
        swipeRefreshLayout.setOnRefreshListener {
            // Resets the footer first so a previous failed or no-more state does not stay after
            // refreshing.
            loadMoreWrapper.showLoadMore()
            loadData(true)
        }
        // Setting this shows the spinner for the first load without calling the refresh listener,
        // so loadData is called directly.
        isRefreshing = true
        loadData(true)
    }

    open fun setupRecyclerView(recyclerView: RecyclerView) {

    }

    /**
     * Fetch data.
     * Subclass should override this to set the completed listener to stop refresh UI.
     * @param isRefresh param for first loading or refresh or from the beginning
     */
    abstract fun fetchData(isRefresh: Boolean)

    /**
     * Create recycler view's layout manager.
     *
     * @return the layout manager
     */
    abstract fun createLayoutManager(): RecyclerView.LayoutManager

    open val isFirstPage: Boolean
        get() = false

    open val isLoadMoreEnabled: Boolean
        get() = false

    protected fun resetData() {
        isRefreshing = false
        loadMoreWrapper.reset()
        recyclerView.adapter?.notifyDataSetChanged()
    }

    /**
     * Notify when some loading fail happens,
     * it shows load more view and stop refreshing state.
     */
    protected fun loadFailed() {
        loadMoreWrapper.showLoadFailed()
        isRefreshing = false
    }

    /**
     * No backing field: the state lives in swipeRefreshLayout, so it is usable only while the view
     * exists.
     */
    private var isRefreshing: Boolean
        set(value) {
            swipeRefreshLayout.isRefreshing = value
        }
        get() = swipeRefreshLayout.isRefreshing

    protected fun showLoadMore() {
        loadMoreWrapper.showLoadMore()
    }

    /**
     * Notify loading finish, usually a source is all loaded.
     * it stops refreshing state, enable load more and set current view status.
     */
    protected fun loadFinished() {
        isRefreshing = false
        // Enables load more even when isLoadMoreEnabled is false, then shows the no-more footer.
        loadMoreWrapper.enableLoadMore()
        loadMoreWrapper.showNoMore()
    }

    /**
     * Notify the item changed at the specific position.
     * If the item has been updated, call this method to get the latest changed data.
     *
     * @param position the position of the updated item
     */
    protected fun notifyItemChangedAt(position: Int) {
        loadMoreWrapper.notifyItemChanged(position)
    }

    fun refresh() {
        // Unlike a swipe, this neither shows the spinner nor resets the footer.
        loadData(true)
    }
}
