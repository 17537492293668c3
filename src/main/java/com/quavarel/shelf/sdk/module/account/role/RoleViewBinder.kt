/*
 * Binds RoleItem entries to rows that show the role name, and passes a tap on the whole row to the
 * given listener along with that row's item.
 */
package com.quavarel.shelf.sdk.module.account.role

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quavarel.shelf.sdk.R
import com.quavarel.shelf.sdk.bean.RoleItem
import com.quavarel.shelf.sdk.listener.OnItemClickListener
import me.drakeet.multitype.ItemViewBinder

class RoleViewBinder(private var listener: OnItemClickListener<RoleItem>) : ItemViewBinder<RoleItem, RoleViewBinder.RoleViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RoleViewHolder {
        return RoleViewHolder(inflater.inflate(R.layout.bash_item_role, parent, false))
    }

    override fun onBindViewHolder(holder: RoleViewHolder, item: RoleItem) {
        holder.nameView.setText(item.name)
        // The listener is reset on every bind so that a recycled row reports the item it shows
        // now, not an earlier one.
        holder.itemView.setOnClickListener {
            listener.onItemClick(it, item)
        }
    }

    class RoleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up once per holder rather than on each bind.
         */
        val nameView: TextView = itemView.findViewById(R.id.tvName)
    }
}
