package com.quavarel.shelf.sdk.listener

import android.view.View

interface ButtonClickListener {

    fun onLongClick(view: View)

    /**
     * Empty default, so implementers only have to handle long clicks.
     */
    fun onClick(view: View) {

    }

}
