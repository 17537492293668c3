/*
 * Binds filter value rows where a click toggles a single selection. Picking a new row clears the
 * previous one, clicking the selected row clears it, and both cases call onSelect straight from
 * the click. The state is kept in two places: selectedPosition (-1 for none) and each pair's
 * isSelected flag, which the bind reads to show the accent colour and check icon.
 */
package com.quavarel.shelf.sdk.module.filter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.quavarel.adapter.ListAdapterHolder
import com.quavarel.shelf.sdk.R
import com.quavarel.shelf.sdk.bean.FilterConfig
import me.drakeet.multitype.ItemViewBinder

class RightViewBinder(private val context: Context,
                      private val onBinderListener: OnBinderListener<RightViewBinder.RightViewHolder, FilterConfig.Pair>,
                      private val listModel: ListAdapterHolder
                     ) : ItemViewBinder<FilterConfig.Pair, RightViewBinder.RightViewHolder>() {

    /**
     * Adapter position of the selected value, or -1 when none.
     */
    private var selectedPosition: Int = -1

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RightViewHolder {
        return RightViewHolder(inflater.inflate(R.layout.basho_item_filter_select_normal_right, parent, false))
    }

    override fun onBindViewHolder(holder: RightViewHolder, item: FilterConfig.Pair) {
        holder.title.text = item.value
        if (item.isSelected) {
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.appAccent))
            holder.selectedIcon.visibility = View.VISIBLE
        } else {
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.textSecondary))
            // INVISIBLE rather than GONE keeps the icon's space, so toggling the selection does
            // not change the row's measured layout.
            holder.selectedIcon.visibility = View.INVISIBLE
        }

        holder.itemView.setOnClickListener {
            // A second click on the selected row takes the else branch and leaves nothing
            // selected. onSelect is called in both branches, so the call alone does not say
            // whether this was a select or a deselect.
            if (selectedPosition != holder.adapterPosition) {
                if (selectedPosition != -1) {
                    updateItemSelected(selectedPosition, false)
                }

                selectedPosition = holder.adapterPosition
                updateItemSelected(selectedPosition, true)
                onBinderListener.onSelect(holder, item)
            } else {
                updateItemSelected(selectedPosition, false)
                selectedPosition = -1
                onBinderListener.onSelect(holder, item)
            }
        }

        onBinderListener.onBind(holder, item)
    }

    /**
     * Sets the flag the bind reads and requests a rebind of that row. The item at position must be
     * a FilterConfig.Pair.
     */
    private fun updateItemSelected(position: Int, isSelected: Boolean) {
        (listModel.adapter.items[position] as FilterConfig.Pair).isSelected = isSelected
        listModel.adapter.notifyItemChanged(position, isSelected)
    }

    /**
     * Sets the position only, so the caller must also set the matching pair's isSelected, or the
     * check mark and the position disagree.
     */
    fun updateSelectedPosition(position: Int) {
        selectedPosition = position
    }

    // Deselects the selected item, if any, and always resets the selection and refreshes the list.
    fun clearSelection() {
        val items = listModel.adapter.items
        // Only the first selected pair is cleared, which is enough while at most one is selected
        // at a time.
        val pair = items.firstOrNull { (it as FilterConfig.Pair?)?.isSelected == true } as? FilterConfig.Pair
        pair?.isSelected = false
        selectedPosition = -1
        // The full refresh redraws every row from its flag, and onSelect is not called here.
        listModel.adapter.notifyDataSetChanged()
    }

    class RightViewHolder : RecyclerView.ViewHolder {
        val title: TextView
        val selectedIcon: ImageView

        constructor(itemView: View) : super(itemView) {
            title = itemView.findViewById(R.id.tvTabName) as TextView
            selectedIcon = itemView.findViewById(R.id.ivSelected) as ImageView
        }
    }
}
