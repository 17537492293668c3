/*
 * Base tab fragment that records the index passed to selectTab for subclasses.
 */
package com.quavarel.shelf.sdk.base

import me.dalvavan.common.fragment.BaseFragment

abstract class BaseTabFragment : BaseFragment() {

    protected var tabIndex = 0
    /**
     * 选中tab时候调用，
     */
    open fun selectTab(tabIndex: Int) {
        this.tabIndex = tabIndex
    }

}
