/*
 * Shows the projects from ProjectSelectViewModel in a single-page list and turns a tap on a row
 * into a project selection. onCreate registers the row binder and obtains the view model, and
 * onActivityCreated then subscribes to its project, exception and role LiveData. fetchData, called
 * by the list base class, reloads the projects, and each ProjectResult replaces the list contents.
 * After a selection, the posted LoginStage picks the next screen: role selection or splash. Then
 * the hosting activity's registered screens are finished.
 */
package com.quavarel.shelf.sdk.module.account.project

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.quavarel.shelf.sdk.base.BaseActivity
import com.quavarel.shelf.sdk.bean.ProjectItem
import com.quavarel.shelf.sdk.listener.OnItemClickListener
import com.quavarel.shelf.sdk.logic.UserController.LoginStage
import com.quavarel.shelf.sdk.router.RouterCenter
import com.quavarel.shelf.sdk.tool.DividerDecorations
import me.dalvavan.common.fragment.BaseListFragment

class ProjectListFragment : BaseListFragment(), OnItemClickListener<ProjectItem> {

    /**
     * Assigned in onCreate and read in onActivityCreated and later callbacks; reading it before
     * onCreate throws.
     */
    private lateinit var projectSelectViewModel: ProjectSelectViewModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // register the binder for project rows with the list adapter
        multiTypeAdapter.register(ProjectItem::class.java, ProjectViewBinder(this))

        // Scoped to this fragment, so the same instance is returned across configuration changes
        // but is not shared with the activity.
        projectSelectViewModel = ViewModelProviders.of(this).get(ProjectSelectViewModel::class.java)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        projectSelectViewModel.getProjectLiveData().observe(this, Observer {
            // Clearing before adding makes each result replace the rows instead of appending to
            // them.
            items.clear()
            items.addAll(it!!.projectList)
            resetData()
        })

        // Any exception, whether from loading projects or from selecting one, leads to loadFailed().
        projectSelectViewModel.exceptionLiveData.observe(this, Observer {
            loadFailed()
        })

        projectSelectViewModel.getRoleLiveData().observe(this, Observer {
            when (it) {
                LoginStage.ROLE_SELECT -> {
                    RouterCenter.instance.openRoleSelect()
                    // Copied to a local val so the type check below can smart-cast it to
                    // BaseActivity.
                    val activity = activity
                    if (activity is BaseActivity) {
                        activity.finishRegistered()
                    }
                }
                LoginStage.ROLE_PROJECT_SELECTED -> {
                    RouterCenter.instance.openSplash()
                    val activity = activity
                    if (activity is BaseActivity) {
                        activity.finishRegistered()
                    }
                }
                else -> {}
            }
        })
    }

    // layout manager of the list
    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context)
    }

    // list setup
    override fun setupRecyclerView(recyclerView: RecyclerView) {
        recyclerView.addItemDecoration(DividerDecorations.createHorizontalDivider())
    }

    // data request
    override fun fetchData(isRefresh: Boolean) {
        // Results arrive through the project LiveData observed in onActivityCreated, not as a
        // return value.
        projectSelectViewModel.loadProjects()
    }

    override fun onItemClick(view: View, item: ProjectItem) {
        // The outcome comes back through the role or exception LiveData observed in
        // onActivityCreated.
        projectSelectViewModel.selectProject(item)
    }

    /**
     * Always false, so the list base class does not try to load further pages.
     */
    override val isLoadMoreEnabled: Boolean get() {
        return false
    }
}
