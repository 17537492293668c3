/*
 * Lists the roles of the current project, and when one is tapped it stores that role through the
 * ViewModel, opens the splash screen and closes the registered activities. A load starts in
 * fetchData, goes to requestRoles and comes back through roleResultLiveData into items. Errors
 * arrive on exceptionLiveData and end the load as failed. A flag value of 3 also leads to the
 * splash screen.
 */
package com.quavarel.shelf.sdk.module.account.role

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.quavarel.shelf.sdk.base.BaseActivity
import com.quavarel.shelf.sdk.bean.RoleItem
import com.quavarel.shelf.sdk.listener.OnItemClickListener
import com.quavarel.shelf.sdk.router.RouterCenter
import com.quavarel.shelf.sdk.tool.DividerDecorations
import me.dalvavan.common.fragment.BaseListFragment

class RoleSelectFragment:BaseListFragment(), OnItemClickListener<RoleItem> {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binder must be registered before any RoleItem reaches the adapter, and the fragment
        // itself receives the row clicks.
        multiTypeAdapter.register(RoleItem::class.java,RoleViewBinder(listener = this))
        roleSelectViewModel = ViewModelProviders.of(this).get(RoleSelectViewModel::class.java)
    }

    private lateinit var roleSelectViewModel:RoleSelectViewModel

    override val isLoadMoreEnabled: Boolean get() = true

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A null result keeps the current items but still ends the loading state.
        roleSelectViewModel.roleResultLiveData.observe(this, Observer {
            it?.run {
                items.clear()
                items.addAll(it.roleList)
            }
            loadFinished()
        })
        roleSelectViewModel.exceptionLiveData.observe(this, Observer {
            loadFailed()

        })
        roleSelectViewModel.flagLiveData.observe(this,  Observer {
            if(it == 3){
                //进入闪屏页
                RouterCenter.instance.openSplash()
                (activity as? BaseActivity)?.finishRegistered()
            }
        })
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context)
    }

    override fun setupRecyclerView(recyclerView: RecyclerView) {
        recyclerView.addItemDecoration(DividerDecorations.createHorizontalDivider())
    }

    /**
     * isRefresh is ignored: every call requests the whole list and the observer replaces items, so
     * a load-more call reloads the same roles.
     */
    override fun fetchData(isRefresh: Boolean) {
        roleSelectViewModel.requestRoles()
    }

    override fun onItemClick(view: View, item: RoleItem) {
        if(roleSelectViewModel.selectRole(item)){
            activity?.let {
                RouterCenter.instance.openSplash()
                (it as BaseActivity).finishRegistered()
                it.finish()
            }
        }
    }

}
