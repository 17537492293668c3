/*
 * A fragment for a two-column filter picker: configs in the left list, pairs in the right list,
 * and a keyword field above them. onCreate gets the activity-scoped FilterViewModel and hands it
 * through a factory to a fragment-scoped NormalViewModel. User actions in onViewCreated (left
 * taps, right taps, typing) go to NormalViewModel. Its LiveData streams, observed in
 * onActivityCreated, push lists and selected positions back into the binders and adapters. The
 * observers are registered only when the arguments carry a "model" string.
 */
package com.quavarel.shelf.sdk.module.filter.normal

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.quavarel.adapter.ListAdapterHolder
import com.quavarel.shelf.sdk.R
import com.quavarel.shelf.sdk.bean.FilterConfig
import com.quavarel.shelf.sdk.module.filter.LeftViewBinder
import com.quavarel.shelf.sdk.module.filter.OnBinderListener
import com.quavarel.shelf.sdk.module.filter.RightViewBinder
import com.quavarel.shelf.sdk.module.filter.new_.FilterViewModel
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.basho_fragment_filter_select_normal_new.*
import me.dalvavan.common.fragment.BaseFragment
import me.dalvavan.common.util.ScreenUtils

class NormalFilterFragment : BaseFragment() {

    private lateinit var normalViewModel: NormalViewModel
    /**
     * This instance is scoped to the activity, so the activity and any of its fragments that ask
     * for FilterViewModel get the same one.
     */
    private lateinit var filterViewModel: FilterViewModel

    private lateinit var leftViewBinder: LeftViewBinder
    private lateinit var rightViewBinder: RightViewBinder

    private var keyword = ""

    /**
     * Each holder's adapter backs one RecyclerView, and the observers fill it through setItems.
     */
    private val rightAdapter = ListAdapterHolder()
    private val leftAdapter = ListAdapterHolder()

    override fun getContentViewLayoutId() = R.layout.basho_fragment_filter_select_normal_new

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // activity!! throws if the fragment is not attached, so this needs to run in onCreate or
        // later.
        filterViewModel = ViewModelProviders.of(activity!!).get(FilterViewModel::class.java)
        // The factory is needed because NormalViewModel takes the shared FilterViewModel as a
        // constructor argument.
        val factory = NormalViewModel.NormalViewModelFactory(filterViewModel)
        normalViewModel = ViewModelProviders.of(this, factory).get(NormalViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rightViewBinder = RightViewBinder(context!!, object : OnBinderListener<RightViewBinder.RightViewHolder, FilterConfig.Pair> {
            override fun onBind(holder: RightViewBinder.RightViewHolder, item: FilterConfig.Pair) {
            }

            override fun onSelect(holder: RightViewBinder.RightViewHolder, item: FilterConfig.Pair) {
                // A tap on a pair flips that pair in the view model.
                normalViewModel.selectPair(item)
            }
        }, rightAdapter)
        leftViewBinder = LeftViewBinder(context!!, object : OnBinderListener<LeftViewBinder.LeftViewHolder, FilterConfig.Config> {
            override fun onBind(holder: LeftViewBinder.LeftViewHolder, item: FilterConfig.Config) {
            }

            override fun onSelect(holder: LeftViewBinder.LeftViewHolder, item: FilterConfig.Config) {
                // The right-side selection is cleared before filtering, so a highlight from the
                // previous config does not stay on the new pair list.
                rightViewBinder.clearSelection()
                // The current keyword text and the tapped row's adapter position are sent
                // together, so the view model can filter by both.
                normalViewModel.filter(item, etKeyWord.text.toString(), holder.adapterPosition)
            }
        }, leftAdapter)
        // The registrations map each item class to its binder, so the adapters know how to draw
        // Pair and Config items.
        rightAdapter.adapter.register(FilterConfig.Pair::class.java, rightViewBinder)
        leftAdapter.adapter.register(FilterConfig.Config::class.java, leftViewBinder)

        rvLeft.adapter = leftAdapter.adapter
        rvRight.adapter = rightAdapter.adapter
        rvLeft.layoutManager = LinearLayoutManager(context!!)
        rvRight.layoutManager = LinearLayoutManager(context!!)

        // The 1 dp divider width is turned into whole pixels by dp2px followed by toInt.
        rvLeft.addItemDecoration(
            (HorizontalDividerItemDecoration.Builder(context)
                .color(ContextCompat.getColor(context!!, R.color.borderFirst))
                .size(ScreenUtils.dp2px(context!!, 1).toInt()).build()))
        rvRight.addItemDecoration(
            (HorizontalDividerItemDecoration.Builder(context)
                .color(ContextCompat.getColor(context!!, R.color.borderFirst))
                .size(ScreenUtils.dp2px(context!!, 1).toInt()).build()))

        // onTextChanged runs on every edit and sends the full current text, so clearing the field
        // sends an empty string.
        etKeyWord.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    normalViewModel.search(it.toString())
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // If there are no arguments or no "model" string, return@run skips selectTab and every
        // observer, and both lists stay empty.
        arguments?.run {
            val model = getString("model")
            model ?: return@run
            // The tab is selected before observing. LiveData then gives each new observer its
            // latest value once the view lifecycle is active.
            normalViewModel.selectTab(model)
            // These observers are tied to viewLifecycleOwner, so they are removed when the view is
            // destroyed and do not pile up when the view is recreated.
            normalViewModel.tabSelectionLiveData.observe(viewLifecycleOwner, object : Observer<NormalViewModel.TabSelection> {
                override fun onChanged(t: NormalViewModel.TabSelection?) {
                    // If the selection or its tab is null, String.format inserts the text "null"
                    // into the hint.
                    etKeyWord.hint = String.format(getString(R.string.basho_filter_hint), t?.tab?.name)
                    // A null update selects position 0 on the left.
                    leftViewBinder.updateSelectedPosition(t?.selectPos ?: 0)
                    leftAdapter.setItems(t?.tab?.config ?: listOf())
                }
            })

            normalViewModel.pairListLiveData.observe(viewLifecycleOwner, object : Observer<NormalViewModel.PairListUpdate> {
                override fun onChanged(t: NormalViewModel.PairListUpdate?) {
                    // A null update passes -1 on the right, where the left side uses 0.
                    rightViewBinder.updateSelectedPosition(t?.selectPos ?: -1)
                    rightAdapter.setItems(t?.pairs ?: listOf())
                }
            })

            normalViewModel.resetEnabledLiveData.observe(viewLifecycleOwner, object : Observer<Boolean> {
                override fun onChanged(t: Boolean?) {
                    // Only true hides the left list. Nothing in this class makes it visible again.
                    if (t == true) {
                        rvLeft.visibility = View.GONE
                    }
                }

            })

            // Reset events come from the activity-scoped FilterViewModel and are observed while the view exists
            normalViewModel.resetEventLiveData.observe(viewLifecycleOwner, object : Observer<Boolean> {
                override fun onChanged(t: Boolean?) {
                    // A true reset clears only the right-side selection. The left list and the
                    // keyword stay as they are.
                    if (t == true) {
                        rightViewBinder.clearSelection()
                    }
                }

            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
