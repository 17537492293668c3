/*
 * Shows store plans in a RecyclerView whose rows use one of three view binders, picked per item by
 * its itemStyle. PlanViewModel is created in onCreate and supplies the plans, the error state, the
 * filter data, the filter summary and the location state through LiveData that this fragment
 * observes. Row clicks, sort choices, filter taps and retries call back into the view model, and
 * the results come back through those observers. When the view model reports location as enabled,
 * the fragment asks for location permission and shows a location bar. It then observes location
 * fixes once and reloads the plans on each fix, on every resume and on every upload progress
 * event.
 */
package com.quavarel.shelf.sdk.module.store.plan

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.quavarel.adapter.ListAdapterHolder
import com.quavarel.shelf.sdk.R
import com.quavarel.shelf.sdk.listener.OnItemClickListener
import com.quavarel.shelf.sdk.bean.IDTLocation
import com.quavarel.shelf.sdk.bean.plan.model.PlanItemModel
import com.quavarel.shelf.sdk.dialog.pop.PlanSortPopWindow
import com.quavarel.shelf.sdk.module.filter.new_.FilterActivity
import com.quavarel.shelf.sdk.module.store.plan.viewbinder.PlanItemViewBinder3
import com.quavarel.shelf.sdk.module.store.plan.viewbinder.PlanItemViewBinder1
import com.quavarel.shelf.sdk.module.store.plan.viewbinder.PlanItemViewBinder2
import com.quavarel.shelf.sdk.open.BashoPlanUploadCallback
import com.quavarel.shelf.sdk.open.BashoSDK
import com.quavarel.shelf.sdk.tool.DividerDecorations
import com.quavarel.shelf.sdk.tool.PermissionHelper
import com.quavarel.shelf.sdk.tool.ShelfAnalyticsLogger
import logging.core.Logger
import me.drakeet.multitype.ClassLinker
import me.drakeet.multitype.ItemViewBinder
import me.dalvavan.common.fragment.BaseFragment
import me.dalvavan.common.util.GsonProvider
import me.dalvavan.common.util.LocationUtils
import me.dalvavan.common.util.ScreenUtils
import me.dalvavan.statusviewlayout.StatusViewLayout

/**
 * Lets ARouter resolve this fragment from the path string.
 */
@Route(path = "/store/plan/list")
class PlanListFragment : BaseFragment(),
    BashoPlanUploadCallback,
    PermissionHelper.PermissionCallback {
    /**
     * Built with the fragment, so onCreate can register binders before initRecyclerView attaches
     * the adapter in onViewCreated.
     */
    private val adapter: ListAdapterHolder = ListAdapterHolder()
    /**
     * Assigned in onCreate; every later lifecycle method and click handler relies on it, and a use
     * before that throws UninitializedPropertyAccessException.
     */
    private lateinit var planViewModel: PlanViewModel
    /**
     * Both onResume and onGranted call updateLocation, so this flag keeps the controller observer
     * from being added more than once per fragment instance.
     */
    private var locationObserved = false

    override fun getContentViewLayoutId(): Int {
        return R.layout.basho_fragment_plan_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // One listener is shared by all three binders. A click hands the item to the view model's
        // pre-submit location check, and the start event is logged only for items whose state is
        // 1.
        val listener = object : OnItemClickListener<PlanItemModel> {
            override fun onItemClick(view: View, item: PlanItemModel) {
                startPlanItem(item)
                if (item.state == 1){
                    ShelfAnalyticsLogger.logStoreTaskStart(item.item.id)
                }
            }
        }
        // One-to-many registration: every PlanItemModel row goes through PlanTypeSelector, which
        // returns one of these three binder classes.
        adapter.adapter
            .register(PlanItemModel::class.java)
            .to(
                PlanItemViewBinder1(listener),
                PlanItemViewBinder2(listener),
                PlanItemViewBinder3(listener)
            )
            .withClassLinker(PlanTypeSelector)

        // Scoped to this fragment, so the same view model instance survives configuration changes.
        planViewModel = ViewModelProviders.of(this).get(PlanViewModel::class.java)

        // The fragment is the owner here, not the view, so values arrive only once the fragment is
        // started, after its view exists; that is what makes requireView() usable inside.
        planViewModel.locationEnable.observe(this, Observer { enable ->
            if (enable == true) {
                // The outcome arrives in onGranted or onDenied.
                PermissionHelper.create(
                    activity!!,
                    this
                )
                    .requestPermissions(PermissionHelper.PermissionGroup.locationPermissions)
                requireView().findViewById<LinearLayout>(R.id.llLocation).visibility =
                    View.VISIBLE
                // The 10dp elevation is converted to pixels, because setElevation takes pixels.
                ViewCompat.setElevation(
                    requireView().findViewById<LinearLayout>(R.id.llLocation),
                    ScreenUtils.dp2px(context, 10).toFloat()
                )
            } else {
                requireView().findViewById<LinearLayout>(R.id.llLocation).visibility = View.GONE
            }
        })
        // Starts the load whose result reaches the observer above.
        planViewModel.loadLocationEnable()
    }

    private fun startPlanItem(model: PlanItemModel) {
        // activity!! throws if the fragment is not attached to an activity when a row is clicked.
        planViewModel.checkLocationBeforeSubmit(activity!!, model)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        planViewModel.loadFilterConfig()

        // A null value throws at it!!. A non-empty list replaces the adapter items and shows
        // content; an empty list only switches to the empty view.
        planViewModel.plans.observe(viewLifecycleOwner, Observer {
            if (it!!.isNotEmpty()) {
                adapter.setItems(it)
                requireView().findViewById<StatusViewLayout>(R.id.statusViewLayout).showContent()
            } else {
                requireView().findViewById<StatusViewLayout>(R.id.statusViewLayout).showEmpty()
            }
        })

        // Any emitted exception switches to the error view, whose retry listener is set in
        // initRecyclerView.
        planViewModel.exceptionLiveData.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<StatusViewLayout>(R.id.statusViewLayout).showError()
        })

        // Each emission opens FilterActivity, passing "model" as "visit" and the filter map as
        // JSON under "information".
        planViewModel.filters.observe(viewLifecycleOwner, Observer<Map<String, Any>> {
            val intent = Intent(context, FilterActivity::class.java)
            intent.putExtra("model", "visit")
            intent.putExtra("information", GsonProvider.get().toJson(it!!))
            context!!.startActivity(intent)
        })
        planViewModel.summary.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<TextView>(R.id.tvFilter).text = it
        })
        // The tap only asks the view model to post filters; FilterActivity is opened by the
        // filters observer above.
        requireView().findViewById<TextView>(R.id.tvFilter).setOnClickListener {
            if (context != null) {
                planViewModel.postFilters()
            }
        }

        // Registers for upload progress; onDestroy removes the registration.
        BashoSDK.addPlanUploadCallback(this)
        planViewModel.loadPlans()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The popup opens seeded with the view model's current sortType and pageSize.
        requireView().findViewById<TextView>(R.id.btnSort).setOnClickListener {
            //排序
            val sortPopWindow = PlanSortPopWindow(
                context!!,
                planViewModel.sortType,
                planViewModel.pageSize
            )
            // Labels exist only for sortType 0, 1 and 2; any other value keeps the old label, and
            // whatever label is showing is what gets logged.
            sortPopWindow.listener = object : PlanSortPopWindow.PlanSortListener {
                override fun onSortChanged(sortType: Int, sortOrder: Int) {
                    planViewModel.setPage(sortType, sortOrder)
                    if (sortType == 0) {
                        requireView().findViewById<TextView>(R.id.btnSort).setText(R.string.basho_plan_sort_default)
                    } else if (sortType == 1) {
                        requireView().findViewById<TextView>(R.id.btnSort).setText(R.string.basho_plan_sort_plan_time)
                    } else if (sortType == 2) {
                        requireView().findViewById<TextView>(R.id.btnSort).setText(R.string.basho_plan_sort_distance)
                    }
                    ShelfAnalyticsLogger.logSortUsed(requireView().findViewById<TextView>(R.id.btnSort).text.toString())
                }
            }

            // Dismissing the popup without choosing a sort logs a fixed label instead of a sort
            // name.
            sortPopWindow.setOnDismissListener{
                if (!sortPopWindow.userSelected) {
                    ShelfAnalyticsLogger.logSortUsed("没有选择")
                }
            }
            // Anchored below the button's parent, not below the button itself.
            sortPopWindow.showAsDropDown(it.parent as View)
        }
        requireView().findViewById<TextView>(R.id.btnLocationAction).setOnClickListener {
            // No action here; onResume sets one while location is turned off
        }

        initRecyclerView()

        requireView().findViewById<StatusViewLayout>(R.id.statusViewLayout).showLoading()
        // The empty view's click also retries, like the error view's retry listener.
        requireView().findViewById<StatusViewLayout>(R.id.statusViewLayout).findViewById<View>(R.id.statusViewEmpty).setOnClickListener {
            retry()
        }
    }

    private fun initRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.rvPlan).addItemDecoration(
            DividerDecorations.createHorizontalDivider()
        )
        requireView().findViewById<RecyclerView>(R.id.rvPlan).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rvPlan).adapter = adapter.adapter
        requireView().findViewById<StatusViewLayout>(R.id.statusViewLayout).setOnRetryListener {
            retry()
        }
    }

    /**
     * Shows the loading view first; the plans and exception observers replace it once loading
     * ends.
     */
    private fun retry() {
        requireView().findViewById<StatusViewLayout>(R.id.statusViewLayout).showLoading()
        planViewModel.loadPlans()
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, before the location check.
        planViewModel.loadPlans(true)

        // A null value, before loadLocationEnable has delivered anything, counts as disabled, so
        // the location bar is left untouched.
        if (planViewModel.locationEnable.value == true) {
            planViewModel.controller.update()
            val enabled = LocationUtils.isLocationEnabled(context)
            // With location services off, the bar shows the closed message and the button opens
            // the system location settings.
            if (!enabled) {
                requireView().findViewById<TextView>(R.id.tvCurLocation).setText(R.string.basho_common_location_tips_closed)
                requireView().findViewById<TextView>(R.id.btnLocationAction).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.btnLocationAction)
                    .setText(R.string.basho_common_location_tips_failed_menu)
                requireView().findViewById<TextView>(R.id.btnLocationAction).setOnClickListener {
                    LocationUtils.openLocationSettings(context)
                }
                val drawable = ContextCompat.getDrawable(
                    context!!,
                    R.drawable.basho_ic_location_setting
                )
                // setCompoundDrawables draws with the bounds already set and does not set them
                // itself, so the bounds are set to the intrinsic size first.
                drawable!!.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                requireView().findViewById<TextView>(R.id.btnLocationAction)
                    .setCompoundDrawables(null, drawable, null, null)

            } else {
                // With location services on, the button gets the refresh icon and its click
                // listener is cleared, the bar shows the searching text, and updateLocation starts
                // observing fixes.
                requireView().findViewById<TextView>(R.id.btnLocationAction)
                    .setText(R.string.basho_common_location_tips_address_menu)
                requireView().findViewById<TextView>(R.id.tvCurLocation)
                    .setText(R.string.basho_common_location_tips_searching)
                Logger.d(requireView().findViewById<TextView>(R.id.tvCurLocation).text.toString())
                val drawable = ContextCompat.getDrawable(
                    context!!,
                    R.drawable.basho_ic_location_refresh
                )
                drawable!!.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                requireView().findViewById<TextView>(R.id.btnLocationAction)
                    .setCompoundDrawables(null, drawable, null, null)
                requireView().findViewById<TextView>(R.id.btnLocationAction).setOnClickListener(
                    null
                )
                updateLocation()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the callback registered in onActivityCreated, so progress events stop calling
        // this fragment.
        BashoSDK.removePlanUploadCallback(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * After a grant, updateLocation passes its permission check and can register the observer.
     */
    override fun onGranted() = updateLocation()

    /**
     * Does nothing if location services are off, the observer is already registered, or location
     * permission is missing.
     */
    fun updateLocation() {
        val opened = LocationUtils.isLocationEnabled(context)
        if (opened) {
            if (!locationObserved && PermissionHelper.hasPermission(context!!,
                           PermissionHelper.PermissionGroup.locationPermissions)) {
                // The observer is bound to this fragment's lifecycle. It is registered only once.
                locationObserved = true
                // Each fix either shows the failure text or, on success, writes the address into
                // the bar, hides the action button and reloads the plans.
                planViewModel.controller.observe(this, Observer<IDTLocation> {
                    if (it!!.isError) {
                        requireView().findViewById<TextView>(R.id.tvCurLocation)
                            .setText(R.string.basho_common_location_tips_failed)
                    } else {
                        requireView().findViewById<TextView>(R.id.tvCurLocation).setText(
                            String.format(
                                getString(R.string.basho_common_location_tips_address),
                                it.address
                            )
                        )
                        requireView().findViewById<TextView>(R.id.btnLocationAction).visibility =
                            View.GONE
                        planViewModel.loadPlans(true)
                    }
                    Logger.d(requireView().findViewById<TextView>(R.id.tvCurLocation).text.toString())
                })
            }
        }
    }

    override fun onDenied() {
        // A permanent denial sends the user to the system settings, because asking again would not
        // show the dialog; otherwise the request is repeated.
        if (PermissionHelper.hasAlwaysDeniedPermission(activity!!, PermissionHelper.PermissionGroup.locationPermissions.toList())) {
            PermissionHelper.openSettings(activity!!)
        } else {
            PermissionHelper.create(
                activity!!,
                this
            )
                .requestPermissions(PermissionHelper.PermissionGroup.locationPermissions)
        }
    }

    /**
     * Every progress event triggers a reload, whatever the plan id, the progress value or
     * isFinished is.
     */
    override fun onProgress(planItemId: String, progress: Int, isFinished: Boolean) {
        // 进度回调
        planViewModel.loadPlans(true)
    }

    /**
     * Maps itemStyle to a binder: 2 gives PlanItemViewBinder2, 3 gives PlanItemViewBinder3, and
     * any other value, such as 0 or 1, falls back to PlanItemViewBinder1.
     */
    private object PlanTypeSelector : ClassLinker<PlanItemModel> {
        override fun index(position: Int, item: PlanItemModel): Class<out ItemViewBinder<PlanItemModel, *>> {
            return when (item.itemStyle) {
                2 -> PlanItemViewBinder2::class.java
                3 -> PlanItemViewBinder3::class.java
                else -> PlanItemViewBinder1::class.java
            }
        }
    }
}
