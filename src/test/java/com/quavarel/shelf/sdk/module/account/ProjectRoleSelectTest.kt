package com.quavarel.shelf.sdk.module.account

import com.quavarel.shelf.host.AppTest
import com.quavarel.shelf.host.AppHost
import com.quavarel.shelf.sdk.R
import com.quavarel.shelf.sdk.logic.UserController
import com.quavarel.shelf.sdk.module.account.project.ProjectSelectActivity
import com.quavarel.shelf.sdk.module.account.role.RoleSelectActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Zhangsan picks a project, then a role; the choice is stored and the session goes home. A
 * launch in between resumes at the stage reached.
 */
class ProjectRoleSelectTest : AppTest() {

    private val user = UserController.getInstance()

    @Test
    fun projectThenRoleIsStoredAndGoesHome() {
        AppHost.launch()
        AppHost.type(R.id.etAccount, "zhangsan")
        AppHost.type(R.id.etPassword, "abc123")
        AppHost.click(R.id.btnLogin)
        assertTrue(AppHost.settle() is ProjectSelectActivity)
        assertTrue(AppHost.texts().containsAll(listOf("华南区陈列巡检", "华东区陈列巡检")))

        // Launched again before choosing, the app resumes at project select.
        assertTrue(AppHost.launch() is ProjectSelectActivity)

        AppHost.clickText("华南区陈列巡检")
        assertTrue(AppHost.settle() is RoleSelectActivity)
        assertTrue(AppHost.texts().containsAll(listOf("陈列员", "督导")))
        assertEquals("P001", user.getCurrentProject()!!.code)
        assertNull(user.getCurrentRole())
        assertEquals("张三", user.getUserInfo()!!.name)

        // Launched again before choosing, the app resumes at role select.
        assertTrue(AppHost.launch() is RoleSelectActivity)

        AppHost.clickText("督导")
        AppHost.settle()
        assertEquals("R_SUP", user.getCurrentRole()!!.code)
        assertEquals("P001", user.getCurrentProject()!!.code)
        assertEquals(1, AppHost.routesAsked().count { it == "/shelf/home" })
    }
}
