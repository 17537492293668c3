/*
 * Loads projects with their roles and handles a project choice for the project list screen,
 * publishing the outcomes as LiveData. loadProjects posts either the ProjectResult or the
 * exception. selectProject first records the choice with UserController synchronously and keeps
 * the returned LoginStage. It then fetches user info for the project that is now current. Only
 * once that fetch succeeds is the stored LoginStage posted, so observers route only after user
 * info has been loaded.
 */
package com.quavarel.shelf.sdk.module.account.project

import android.arch.lifecycle.MutableLiveData
import com.quavarel.shelf.sdk.IDTException
import com.quavarel.shelf.sdk.base.BaseViewModel
import com.quavarel.shelf.sdk.bean.ProjectItem
import com.quavarel.shelf.sdk.bean.ProjectResult
import com.quavarel.shelf.sdk.bean.UserInfoResult
import com.quavarel.shelf.sdk.http.ApiObserver
import com.quavarel.shelf.sdk.logic.UserController
import com.quavarel.shelf.sdk.logic.UserController.LoginStage
import timber.log.Timber

class ProjectSelectViewModel : BaseViewModel() {

    private val userController = UserController.getInstance()
    private val projectResults = MutableLiveData<ProjectResult>()
    private val roleLiveData = MutableLiveData<LoginStage>()

    fun getProjectLiveData(): MutableLiveData<ProjectResult> {
        return projectResults
    }

    fun getRoleLiveData(): MutableLiveData<LoginStage> {
        return roleLiveData
    }

    fun loadProjects() {
        val disposable = userController
                .fetchProjectsAndRoles()
                .subscribeWith(object : ApiObserver<ProjectResult>() {
                    override fun onSuccess(t: ProjectResult) {
                        handleProjects(t)
                    }

                    override fun onFailed(exception: IDTException) {
                        exceptionLiveData.postValue(exception)
                    }

                    fun handleProjects(t: ProjectResult) {
                        getProjectLiveData().postValue(t)
                    }
                })

        addDisposable(disposable)
    }

    fun selectProject(projectItem: ProjectItem) {
        // result is the LoginStage decided at selection time; it is held here and posted only
        // after the user info request succeeds.
        val result = userController.selectProject(projectItem)
        // The !! throws if the controller has no current project after the selection call.
        val selectProject = userController.getCurrentProject()!!

        // The code comes from the project read back from the controller, not directly from
        // projectItem.
        val disposable = userController.fetchUserInfo(selectProject.code)
                .subscribeWith(object : ApiObserver<UserInfoResult>() {
                    override fun onSuccess(t: UserInfoResult) {
                        handleUserInfo(t)
                    }

                    override fun onFailed(exception: IDTException) {
                        Timber.d(exception.message)
                        exceptionLiveData.postValue(exception)
                    }

                    fun handleUserInfo(t: UserInfoResult) {
                        Timber.d("onSuccess")
                        // Posts the stage from selection; for example, ROLE_SELECT sends
                        // ProjectListFragment to role selection.
                        getRoleLiveData().postValue(result)
                    }
                })
        addDisposable(disposable)
    }
}
