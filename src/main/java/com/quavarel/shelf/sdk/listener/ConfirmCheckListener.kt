/*
 * Callback interface for reporting a view's selection change and focus change.
 */
package com.quavarel.shelf.sdk.listener

import android.view.View

interface ConfirmCheckListener {
    fun onSelected(view: View, isSelect: Boolean)
    fun onFocusChanged(view: View, isSelect: Boolean)
}
