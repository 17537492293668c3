/*
 * Binds filter category rows as a single-choice list. A click moves the selection by flipping
 * isSelected on the adapter's items and asking for those rows to be rebound. The rebind of the
 * newly selected row then reports onSelect to the listener once. selectedPosition (-1 for none)
 * must stay in step with those flags.
 */
package com.quavarel.shelf.sdk.module.filter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quavarel.adapter.ListAdapterHolder
import com.quavarel.shelf.sdk.R
import com.quavarel.shelf.sdk.bean.FilterConfig
import me.drakeet.multitype.ItemViewBinder

class LeftViewBinder(private val context: Context,
                     private val onBinderListener: OnBinderListener<LeftViewBinder.LeftViewHolder, FilterConfig.Config>,
                     private val listModel: ListAdapterHolder
                     ) : ItemViewBinder<FilterConfig.Config, LeftViewBinder.LeftViewHolder>() {

    private var selectedPosition: Int = -1

    /**
     * The position onSelect was last reported for, so a plain rebind of that row does not report it again.
     */
    private var reportedPosition: Int = -1

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): LeftViewHolder {
        return LeftViewHolder(inflater.inflate(R.layout.basho_item_filter_select_normal_left, parent, false))
    }

    override fun onBindViewHolder(holder: LeftViewHolder, item: FilterConfig.Config) {
        holder.title.text = item.name
        if (item.isSelected) {
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.appAccent))
            holder.title.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        } else {
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.textSecondary))
            holder.title.setBackgroundColor(ContextCompat.getColor(context, R.color.appBackground))
        }
        // Clicking the row that is already selected does nothing, so a category cannot be
        // deselected here. Otherwise the old row is cleared before the new one is marked: moving
        // from row 2 to row 5 refreshes both rows.
        holder.itemView.setOnClickListener {
            if (selectedPosition != holder.adapterPosition) {
                if (selectedPosition != -1) {
                    updateItemSelected(selectedPosition, false)
                }

                selectedPosition = holder.adapterPosition
                updateItemSelected(selectedPosition, true)
            }
        }

        // onSelect fires during binding rather than in the click, so it comes after the refresh.
        // reportedPosition stops later rebinds of row 5, for example on scroll, from reporting it
        // again.
        if (selectedPosition == holder.adapterPosition && reportedPosition != selectedPosition) {
            reportedPosition = selectedPosition
            onBinderListener.onSelect(holder, item)
        }
        onBinderListener.onBind(holder, item)
    }

    /**
     * Sets the flag that onBindViewHolder reads for colours and requests a rebind with the flag as
     * payload. The item at position must be a FilterConfig.Config.
     */
    private fun updateItemSelected(position: Int, isSelected: Boolean) {
        (listModel.adapter.items[position] as FilterConfig.Config).isSelected = isSelected
        listModel.adapter.notifyItemChanged(position, isSelected)
    }

    /**
     * Changes only the position, not any isSelected flag, and refreshes nothing. If it differs
     * from reportedPosition, the next bind of that row calls onSelect.
     */
    fun updateSelectedPosition(position: Int) {
        selectedPosition = position
    }

    class LeftViewHolder : RecyclerView.ViewHolder {
        val title: TextView

        constructor(itemView: View) : super(itemView) {
            title = itemView.findViewById(R.id.tvTabName) as TextView
        }
    }
}
