/*
 * Shows a drop-down under an anchor view that lists saved login accounts, each with a remove icon,
 * followed by a clear-all link. setItems copies the entries into history and rebuilds every row in
 * container. Clicks on rows, icons and the link go to listener. history and container are shared
 * with the private click listeners, which keep the list and the visible rows in step when an entry
 * is removed. showIfNotEmpty opens the popup only while history has entries.
 */
package com.quavarel.shelf.sdk.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.quavarel.shelf.sdk.R
import com.quavarel.shelf.sdk.bean.LoginHistory
import me.dalvavan.common.util.ScreenUtils
import org.jetbrains.anko.textColor

class LoginHistoryPopWindow(
        private val context: Context,
        private val anchor: View
) : PopupWindow(context) {
    var listener: LoginHistoryListener? = null
    /**
     * Mirrors the rows currently in container; HistoryRemoveClickListener removes entries from it
     * directly.
     */
    private val history = ArrayList<LoginHistory>()
    private val container: LinearLayout = LayoutInflater.from(context).inflate(R.layout.basho_pop_login_history, null) as LinearLayout

    init {
        // The width is read once here, so the popup matches the anchor only if the anchor has been
        // laid out before construction; otherwise getWidth returns 0.
        width = anchor.width
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Together with the background set below, these let a tap outside the popup close it and
        // let the popup take focus.
        isOutsideTouchable = true
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.parseColor("#FFFFFF")))
        contentView = container
    }

    fun setItems(items: List<LoginHistory>) {
        // Old rows and entries are dropped first, so calling setItems again replaces the list
        // rather than appending to it.
        container.removeAllViews()
        this.history.clear()
        this.history.addAll(items)
        // Each entry adds a row and then a 1 dp divider; for 3 entries the container holds 3 rows,
        // 3 dividers and the clear link, 7 children in all.
        this.history.forEachIndexed { index, item ->
            val line = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
            }
            val text = TextView(context).apply {
                // getColor needs a Context, hence this block; textColor still sets the color on
                // the enclosing TextView.
                context.apply {
                    textColor = ContextCompat.getColor(this, R.color.textNormal)
                }
                textSize = 14f
                this.text = item.account
                setPadding(ScreenUtils.dp2px(context, 12).toInt(), ScreenUtils.dp2px(context, 12).toInt(), ScreenUtils.dp2px(context, 12).toInt(), ScreenUtils.dp2px(context, 12).toInt())
                setOnClickListener(HistoryItemClickListener(item, this@LoginHistoryPopWindow))
            }
            val remove = ImageView(context).apply {
                setImageResource(R.drawable.ic_clear_gray)
                setPadding(ScreenUtils.dp2px(context, 15).toInt(), ScreenUtils.dp2px(context, 15).toInt(), ScreenUtils.dp2px(context, 15).toInt(), ScreenUtils.dp2px(context, 15).toInt())
            }

            val divider = View(context).apply { setBackgroundResource(R.color.borderFirst) }

            // The listener keeps this row and its divider so a removal can take both out of
            // container.
            remove.setOnClickListener(HistoryRemoveClickListener(item, line, divider, this@LoginHistoryPopWindow))
            // Weight 1 with zero width lets the account text fill the space the icon leaves.
            line.addView(text, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            line.addView(remove, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            container.addView(line, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            container.addView(divider, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(context, 1).toInt()))
        }
        // The clear link is always added last, aligned to the end.
        container.addView(TextView(context).apply {
            context.apply {
                textColor = ContextCompat.getColor(this, R.color.textHint)
            }
            textSize = 12f
            setText(R.string.basho_login_clear_history)
            setPadding(ScreenUtils.dp2px(context, 12).toInt(), ScreenUtils.dp2px(context, 12).toInt(), ScreenUtils.dp2px(context, 12).toInt(), ScreenUtils.dp2px(context, 12).toInt())
            setOnClickListener {
                // This reports the list given to setItems, which can still include entries already
                // removed through their icons.
                listener?.onHistoriesCleared(items)
                dismiss()
            }
        }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.END
        })
    }

    /**
     * Prevents showing a popup that would contain only the clear link.
     */
    fun showIfNotEmpty() {
        if (history.isNotEmpty()) {
            showAsDropDown(anchor)
        }

    }

    private class HistoryItemClickListener(
            private val history: LoginHistory,
            private val popWindow: LoginHistoryPopWindow
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            popWindow.listener?.onHistorySelected(history)
            popWindow.dismiss()
        }
    }

    private class HistoryRemoveClickListener(
            private val history: LoginHistory,
            private val layout: LinearLayout,
            private val divider: View,
            private val popWindow: LoginHistoryPopWindow
    ) : View.OnClickListener {
        /**
         * The entry leaves history before the listener runs, so the listener already sees the
         * reduced list; the row and its divider are then removed from container.
         */
        override fun onClick(v: View) {
            popWindow.history.remove(history)
            popWindow.listener?.onHistoryRemoved(history)
            popWindow.container.removeView(layout)
            popWindow.container.removeView(divider)
            // Removing the last entry, for example the only one left, empties history and closes
            // the popup.
            if (popWindow.history.isEmpty()) {
                popWindow.dismiss()
            }
        }
    }

    interface LoginHistoryListener {
        fun onHistoryRemoved(history: LoginHistory)
        fun onHistoriesCleared(histories: List<LoginHistory>)
        fun onHistorySelected(history: LoginHistory)
    }
}
