package me.dalvavan.loadmore

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import me.dalvavan.common.res.R

/**
 * An adapter around another that adds a footer once load more is enabled. A footer that comes
 * into view while loading asks the listener for more; a tap on a failed footer asks again.
 */
class LoadMoreWrapper(private val context: Context?, private val inner: RecyclerView.Adapter<RecyclerView.ViewHolder>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnLoadMoreListener {
        fun onRefresh()
        fun onLoadMore()
    }

    private enum class State { LOADING, FAILED, NO_MORE }

    private var listener: OnLoadMoreListener? = null
    private var enabled = false
    private var state = State.LOADING

    init {
        inner.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = notifyDataSetChanged()
            override fun onItemRangeChanged(start: Int, count: Int) = notifyItemRangeChanged(start, count)
            override fun onItemRangeInserted(start: Int, count: Int) = notifyItemRangeInserted(start, count)
            override fun onItemRangeRemoved(start: Int, count: Int) = notifyItemRangeRemoved(start, count)
            override fun onItemRangeMoved(from: Int, to: Int, count: Int) = notifyDataSetChanged()
        })
    }

    fun setOnLoadMoreListener(listener: OnLoadMoreListener) {
        this.listener = listener
    }

    fun enableLoadMore() {
        if (!enabled) {
            enabled = true
            notifyDataSetChanged()
        }
    }

    fun showLoadMore() = setState(State.LOADING)

    fun showLoadFailed() = setState(State.FAILED)

    fun showNoMore() = setState(State.NO_MORE)

    /**
     * Back to the loading footer, for a list that starts again from its first page.
     */
    fun reset() = setState(State.LOADING)

    private fun setState(newState: State) {
        state = newState
        if (enabled) notifyItemChanged(inner.itemCount)
    }

    override fun getItemCount(): Int = inner.itemCount + if (enabled) 1 else 0

    override fun getItemViewType(position: Int): Int =
        if (position == inner.itemCount) FOOTER_TYPE else inner.getItemViewType(position)

    override fun getItemId(position: Int): Long =
        if (position == inner.itemCount) RecyclerView.NO_ID else inner.getItemId(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType != FOOTER_TYPE) return inner.onCreateViewHolder(parent, viewType)
        val view = LayoutInflater.from(context ?: parent.context).inflate(LoadMoreConfig.loadMoreLayout, parent, false)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position != inner.itemCount) {
            inner.onBindViewHolder(holder, position)
            return
        }
        val view = holder.itemView
        view.findViewById<View>(R.id.loadMoreProgress)?.visibility = if (state == State.LOADING) View.VISIBLE else View.GONE
        view.findViewById<TextView>(R.id.loadMoreText)?.setText(when (state) {
            State.LOADING -> R.string.common_res_load_more_loading
            State.FAILED -> R.string.common_res_load_more_failed
            State.NO_MORE -> R.string.common_res_load_more_no_more
        })
        view.setOnClickListener {
            if (state == State.FAILED) {
                showLoadMore()
                if (inner.itemCount == 0) listener?.onRefresh() else listener?.onLoadMore()
            }
        }
        if (state == State.LOADING && inner.itemCount > 0) {
            view.post { listener?.onLoadMore() }
        }
    }

    companion object {
        private const val FOOTER_TYPE = Int.MIN_VALUE + 1
    }
}
