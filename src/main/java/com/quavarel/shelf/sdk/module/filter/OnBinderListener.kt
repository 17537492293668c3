/*
 * Callbacks that a view binder fires on every bind and on selection.
 */
package com.quavarel.shelf.sdk.module.filter

interface OnBinderListener<in T, in U> {
    fun onBind(holder: T, item: U)
    fun onSelect(holder: T, item: U)
}
