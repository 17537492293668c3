/*
 * A fragment that only inflates fragment_empty_tab; onDestroyView adds nothing beyond the base
 * class.
 */
package com.quavarel.shelf.sdk.module.home.config

import com.quavarel.shelf.sdk.R
import me.dalvavan.common.fragment.BaseFragment

class EmptyTabFragment : BaseFragment() {

    override fun getContentViewLayoutId(): Int {
        return R.layout.fragment_empty_tab
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
