package me.dalvavan.loadmore

import android.support.annotation.LayoutRes

/**
 * The footer layout of every LoadMoreWrapper. It may hold a view with id loadMoreProgress, shown
 * while loading, and a TextView with id loadMoreText, which tells the state.
 */
object LoadMoreConfig {

    @LayoutRes
    var loadMoreLayout = 0
        private set

    @JvmStatic
    fun setLoadMoreLayout(@LayoutRes layout: Int) {
        loadMoreLayout = layout
    }
}
