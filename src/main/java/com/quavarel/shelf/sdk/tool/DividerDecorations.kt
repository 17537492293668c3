/*
 * Builds RecyclerView item decorations that draw a horizontal divider under every row, the last
 * one included: one is a transparent 6dp gap and the other a thin line in the border colour.
 */
package com.quavarel.shelf.sdk.tool

import android.app.Application
import android.support.v7.widget.RecyclerView
import com.quavarel.shelf.sdk.IDTShelfLib
import com.quavarel.shelf.sdk.R
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import me.dalvavan.common.util.ScreenUtils

object DividerDecorations {

    /**
     * Read once, on first access to this object, so IDTShelfLib.application must already be set by
     * then, and later changes to it are not seen.
     */
    private val application: Application = IDTShelfLib.application

    fun createHorizontalDivider(): RecyclerView.ItemDecoration {
        return HorizontalDividerItemDecoration.Builder(application)
            .color(0)
            .size(ScreenUtils.dp2px(application, 6).toInt())
            .showLastDivider()
            .build()
    }

    fun createColorDivider(): RecyclerView.ItemDecoration {
        return HorizontalDividerItemDecoration.Builder(application)
            .colorResId(R.color.borderFirst)
            .size(ScreenUtils.dp2px(application, 0.5f).toInt())
            .showLastDivider()
            .build()
    }
}
