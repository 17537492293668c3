/*
 * Loads the role list for the current project and records the chosen role through the
 * UserController singleton, reporting results and errors on LiveData for RoleSelectFragment.
 */
package com.quavarel.shelf.sdk.module.account.role

import android.arch.lifecycle.MutableLiveData
import com.quavarel.shelf.sdk.IDTException
import com.quavarel.shelf.sdk.base.BaseViewModel
import com.quavarel.shelf.sdk.bean.RoleItem
import com.quavarel.shelf.sdk.bean.RoleResult
import com.quavarel.shelf.sdk.http.ApiObserver
import com.quavarel.shelf.sdk.logic.UserController

class RoleSelectViewModel:BaseViewModel(){

    private val userController = UserController.getInstance()
    val roleResultLiveData = MutableLiveData<RoleResult>()

    fun requestRoles() {

        val item = userController.getCurrentProject()

        // Without a current project no request is made; an IDTException with code -1 is posted
        // instead, so the fragment still leaves its loading state.
        if (item != null) {
            userController.fetchRoleList(item.code).subscribeWith(object : ApiObserver<RoleResult?>() {
                override fun onSuccess(t: RoleResult?) {
                    roleResultLiveData.value = t
                }
                override fun onFailed(exception: IDTException) {
                    exceptionLiveData.value = exception
                }
            }).also { addDisposable(it) }
        }else{
            exceptionLiveData.value = IDTException("-1","")
        }
    }

    fun selectRole(role: RoleItem):Boolean{
        userController.selectRole(role)
        // This always returns true, so the caller always goes on to the splash screen.
        return true
    }
}
