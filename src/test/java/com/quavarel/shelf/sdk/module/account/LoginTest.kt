package com.quavarel.shelf.sdk.module.account

import com.quavarel.shelf.host.AppTest
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import com.google.gson.JsonParser
import com.quavarel.shelf.host.AppHost
import com.quavarel.shelf.host.TestServer
import com.quavarel.shelf.sdk.R
import com.quavarel.shelf.sdk.module.account.login.LoginActivity
import com.quavarel.shelf.sdk.module.account.project.ProjectSelectActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Account login, its field errors, and the login history pop-up. */
class LoginTest : AppTest() {

    private fun text(id: Int) = AppHost.view<TextView>(id).text.toString()

    private fun shown(id: Int) = AppHost.view<View>(id).visibility == View.VISIBLE

    private fun login(account: String, password: String) {
        AppHost.type(R.id.etAccount, account)
        AppHost.type(R.id.etPassword, password)
        AppHost.click(R.id.btnLogin)
    }

    private fun historyPopup(): PopupWindow {
        AppHost.click(R.id.ivHistory)
        return shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
    }

    private fun row(popup: PopupWindow, account: String) =
        AppHost.views(popup.contentView).first { it is TextView && it.text.toString() == account }

    private fun accounts(popup: PopupWindow) =
        AppHost.views(popup.contentView).filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }

    @Test
    fun loginShowsFieldErrorsReachesTheNextStageAndKeepsAHistory() {
        // lisi gets a second project, so that both accounts stop at project select.
        TestServer.server.update { json ->
            json.getAsJsonArray("users").map { it.asJsonObject }.first { it["account"].asString == "lisi" }
                .getAsJsonArray("projects").add(JsonParser.parseString("""{"code": "P002", "roles": ["R_REP"]}"""))
        }
        val activity = AppHost.launch()!!
        assertTrue(activity is LoginActivity)

        // Empty fields: the account is checked first, then the password; nothing is sent.
        AppHost.click(R.id.btnLogin)
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.basho_login_emptyInputHint)))
        AppHost.type(R.id.etAccount, "zhangsan")
        AppHost.click(R.id.btnLogin)
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.basho_login_passwordHint)))

        // The server's refusals show under their own field.
        login("nobody", "abc123")
        assertTrue(AppHost.waitFor { shown(R.id.tvAccountError) })
        assertEquals("账号不存在", text(R.id.tvAccountError))
        login("zhangsan", "wrong")
        assertTrue(AppHost.waitFor { shown(R.id.tvPasswordError) })
        assertEquals("密码错误", text(R.id.tvPasswordError))
        assertFalse(shown(R.id.tvAccountError))

        // A good account goes on to project select; from there back to login, with the newest
        // account pre-filled.
        for (account in listOf("zhangsan", "lisi")) {
            login(account, "abc123")
            assertTrue(AppHost.settle() is ProjectSelectActivity)
            AppHost.clickText("重新登录")
            assertTrue(AppHost.settle() is LoginActivity)
            assertEquals(account, text(R.id.etAccount))
            assertEquals("abc123", text(R.id.etPassword))
        }

        // The pop-up lists the accounts newest first; picking one fills the fields.
        val clear = activity.getString(R.string.basho_login_clear_history)
        var popup = historyPopup()
        assertEquals(listOf("lisi", "zhangsan", clear), accounts(popup))
        row(popup, "zhangsan").performClick()
        assertFalse(popup.isShowing)
        assertEquals("zhangsan", text(R.id.etAccount))

        // Removing one keeps the other, in the pop-up and in the stored history.
        popup = historyPopup()
        ((row(popup, "lisi").parent as ViewGroup).getChildAt(1)).performClick()
        assertEquals(listOf("zhangsan", clear), accounts(popup))
        popup = historyPopup()
        assertEquals(listOf("zhangsan", clear), accounts(popup))

        // Clearing empties it: the next tap shows no pop-up.
        row(popup, clear).performClick()
        assertFalse(popup.isShowing)
        assertSame(popup, historyPopup())
        assertFalse(popup.isShowing)
    }
}
