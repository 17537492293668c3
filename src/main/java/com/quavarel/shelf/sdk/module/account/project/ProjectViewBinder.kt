/*
 * Binds ProjectItem rows for a MultiType adapter. Each row shows the project name and passes taps,
 * together with the bound item, to the listener given at construction. The holder looks up the
 * name view once, so binding only sets the text and a click listener.
 */
package com.quavarel.shelf.sdk.module.account.project

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quavarel.shelf.sdk.R
import com.quavarel.shelf.sdk.bean.ProjectItem
import com.quavarel.shelf.sdk.listener.OnItemClickListener
import me.drakeet.multitype.ItemViewBinder

class ProjectViewBinder(private var listener: OnItemClickListener<ProjectItem>) :
    ItemViewBinder<ProjectItem, ProjectViewBinder.ProjectViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ProjectViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        val view = inflater.inflate(R.layout.bash_item_project, parent, false)
        return ProjectViewHolder(view)
    }

    override fun onBindViewHolder(holder: ProjectViewHolder, item: ProjectItem) {
        holder.nameView.text = item.name

        // The listener is set again on every bind, so a recycled row reports the item it currently
        // shows.
        holder.itemView.setOnClickListener {
            listener.onItemClick(it, item)
        }
    }

    class ProjectViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.tvName)
    }
}
