/*
 * Generic callback that delivers a clicked view and its typed value.
 */
package com.quavarel.shelf.sdk.listener

import android.view.View

interface OnItemClickListener<T> {

    fun onItemClick(view: View, value: T)

}
