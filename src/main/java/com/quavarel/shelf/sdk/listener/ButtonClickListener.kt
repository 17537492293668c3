package com.quavarel.shelf.sdk.listener

import android.view.View

interface ButtonClickListener {

    fun onConfirmClick(view: View)

    /**
     * Empty default, so implementers only have to handle confirm clicks.
     */
    fun onCancelClick(view: View) {

    }

}
