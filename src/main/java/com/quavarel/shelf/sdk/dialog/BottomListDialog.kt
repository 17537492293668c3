/*
 * Shows a bottom dialog whose body is a vertical list of the given strings, one row each, and
 * reports which row was tapped. onCreate swaps in the list body layout, hides the header,
 * subtitle, footer and divider, resets the body margins, then connects a list view to the adapter
 * holder and loads texts. BottomListViewBinder draws each string; a tap calls listener with the
 * row's index and text and then closes the dialog.
 */
package com.quavarel.shelf.sdk.dialog

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.quavarel.adapter.ListAdapterHolder
import com.quavarel.shelf.sdk.R
import com.quavarel.shelf.sdk.tool.DividerDecorations
import me.drakeet.multitype.ItemViewBinder
import me.dalvavan.common.util.ScreenUtils

class  BottomListDialog(
        context: Context,
        val texts: List<String>,
        val listener: OnItemSelectedListener
) : BaseBottomDialog(context) {
    private val adapter = ListAdapterHolder()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setBodyLayout(R.layout.basho_dialog_bottom_body_list)
        // Hiding these leaves only the list visible; each lookup uses !!, so a layout without one
        // of these ids makes onCreate throw.
        findViewById<RelativeLayout>(R.id.rtHeader)!!.visibility = View.GONE
        findViewById<TextView>(R.id.tvSubTitle)!!.visibility = View.GONE
        findViewById<FrameLayout>(R.id.footerContainer)!!.visibility = View.GONE
        findViewById<View>(R.id.vDivider)!!.visibility = View.GONE

        // 20 dp in pixels becomes the top and bottom margin, while the side margins are zeroed so
        // the body sits flush with the dialog edges.
        val padding = ScreenUtils.dp2px(context, 20).toInt()
        findViewById<FrameLayout>(R.id.bodyContainer)!!.layoutParams.let {
            (it as ViewGroup.MarginLayoutParams).apply {
                leftMargin = 0
                rightMargin = 0
                topMargin = padding
                bottomMargin = padding
            }
            // Assigning the changed params back makes the view apply the new margins.
            findViewById<FrameLayout>(R.id.bodyContainer)!!.layoutParams = it
        }

        // Every String item in the adapter is drawn by BottomListViewBinder.
        adapter.adapter.apply {
            register(String::class.java, BottomListViewBinder())
        }

        findViewById<RecyclerView>(R.id.rvList)!!.apply {
            addItemDecoration(DividerDecorations.createColorDivider())
            layoutManager = LinearLayoutManager(this@BottomListDialog.context)
            adapter = this@BottomListDialog.adapter.adapter
        }
        // Items are loaded after the adapter is attached, and their order sets the index each row
        // reports.
        adapter.setItems(texts)
    }

    /**
     * Declared inner so row clicks can reach listener and dismiss the enclosing dialog.
     */
    inner class BottomListViewBinder : ItemViewBinder<String, BottomListViewBinder.BottomListViewHolder>() {

        override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): BottomListViewHolder {
            val view = inflater.inflate(R.layout.basho_item_bottom_list_dialog, parent, false)
            return BottomListViewHolder(view)
        }

        override fun onBindViewHolder(holder: BottomListViewHolder, item: String) {
            item.let {
                holder.label.text = it
                holder.itemView.setOnClickListener {
                    // The adapter position identifies the tapped row, so duplicate strings each
                    // report their own index.
                    listener.onItemSelected(holder.adapterPosition, item)
                    // The dialog closes only after the listener returns, so the listener runs
                    // while the dialog is still showing.
                    this@BottomListDialog.dismiss()
                }
            }
        }

        inner class BottomListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val label: TextView = itemView.findViewById(R.id.tvText)
        }
    }

    interface OnItemSelectedListener {
        fun onItemSelected(index: Int, text: String)
    }

}
