/*
 * Turns the filter tabs into pager pages. Fragments and titles are built once in the constructor,
 * in tab order, and looked up by index.
 */
package com.quavarel.shelf.sdk.module.filter.new_

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.quavarel.shelf.sdk.bean.FilterConfig
import com.quavarel.shelf.sdk.module.filter.date.DateFilterFragment
import com.quavarel.shelf.sdk.module.filter.normal.NormalFilterFragment
import java.util.ArrayList

class FilterPagerAdapter(tabs: List<FilterConfig.Tab>, fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {
    private val fragments: ArrayList<Fragment> = ArrayList()
    private val titles = ArrayList<String>()

    init {
        tabs.forEach { it ->
            if ("date" == it.model) {
                fragments.add(DateFilterFragment())
            } else {
                val bundle = Bundle()
                bundle.putString("model", it.model)
                fragments.add(NormalFilterFragment().apply { arguments = bundle })
            }
            titles.add(it.name)
        }
    }

    override fun getCount() = fragments.size

    /**
     * Each call for a position returns the same fragment instance.
     */
    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
