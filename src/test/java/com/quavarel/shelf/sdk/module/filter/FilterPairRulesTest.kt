package com.quavarel.shelf.sdk.module.filter

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.JsonParser
import com.quavarel.shelf.host.AppHost
import com.quavarel.shelf.host.AppTest
import com.quavarel.shelf.host.TestServer
import com.quavarel.shelf.sdk.R
import com.quavarel.shelf.sdk.bean.FilterConfig
import com.quavarel.shelf.sdk.message.MessageBundle
import com.quavarel.shelf.sdk.module.filter.new_.FilterActivity
import com.quavarel.shelf.sdk.module.filter.new_.FilterViewModel
import me.dalvavan.common.util.EventBus
import me.dalvavan.common.util.GsonProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/**
 * The list pages of the filter screen (NormalViewModel's rules): a choice handed in by the
 * calendar is shown chosen; a tap on a value chooses it, a second tap drops it (with the config's
 * extData); each field of a tab keeps its own values; the search matches a value's search words;
 * only what is chosen at submit goes out.
 */
class FilterPairRulesTest : AppTest() {

    private fun chosen(value: String) = AppHost.views(AppHost.current!!.window.decorView)
        .first { it is TextView && it.isShown && it.text == value }.let { (it.parent as ViewGroup).findViewById<View>(R.id.ivSelected).visibility == View.VISIBLE }

    private fun selections() = ViewModelProviders.of(AppHost.current as FragmentActivity).get(FilterViewModel::class.java)

    private fun resetEnabled(enabled: Boolean) = AppHost.waitFor { AppHost.view<View>(R.id.tvReset).isEnabled == enabled }

    @Test
    fun valuesAreChosenAndDroppedPerField() {
        // The people tab gets a second field with one value, whose choice carries an extData.
        TestServer.server.update { json ->
            json.getAsJsonArray("filterConfigs")[0].asJsonObject.getAsJsonArray("tabs")[0].asJsonObject.getAsJsonArray("config")
                .add(JsonParser.parseString("""{"name": "外部人员", "property": "outsiderId", "type": "list", "extData": "outsider",
                    "data": [{"key": "9", "value": "王五", "searchValues": ["王五", "wangwu"]}]}"""))
        }
        AppHost.launch()
        AppHost.type(R.id.etAccount, "lisi")
        AppHost.type(R.id.etPassword, "abc123")
        AppHost.click(R.id.btnLogin)
        AppHost.settle()
        val bundles = mutableListOf<MessageBundle>()
        EventBus.getInstance().observeEvent(MessageBundle::class.java).subscribe { bundles += it }

        // Opened as the calendar opens it, with 李四 chosen before.
        val before = mapOf("userId" to FilterConfig.Pair("102", "李四", isSelected = true, selectConfigPos = 0))
        RuntimeEnvironment.getApplication().startActivity(Intent(RuntimeEnvironment.getApplication(), FilterActivity::class.java)
            .putExtra("model", "calendar").putExtra("selectedTab", "user").putExtra("information", GsonProvider.get().toJson(before))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        assertTrue(AppHost.settle() is FilterActivity)
        assertTrue(AppHost.waitFor { AppHost.texts().contains("李四") } && chosen("李四") && resetEnabled(true))

        AppHost.clickText("李四")
        assertTrue(!chosen("李四") && resetEnabled(false))
        AppHost.clickText("李四")
        assertTrue(chosen("李四") && resetEnabled(true))

        // The second field: its own value, chosen and dropped again.
        AppHost.clickText("外部人员")
        assertTrue(AppHost.waitFor { AppHost.texts().contains("王五") } && !chosen("王五"))
        AppHost.clickText("王五")
        assertTrue(AppHost.waitFor { selections().getSelection("extData") == "outsider" } && chosen("王五"))
        AppHost.clickText("王五")
        assertTrue(AppHost.waitFor { selections().getSelection("extData") == null } && !chosen("王五"))
        AppHost.type(R.id.etKeyWord, "wangwu")
        assertTrue(AppHost.waitFor { AppHost.texts().contains("王五") } && !chosen("王五"))
        AppHost.type(R.id.etKeyWord, "lisi")
        assertTrue(AppHost.waitFor { !AppHost.texts().contains("王五") })

        AppHost.click(R.id.btnSubmit)
        assertEquals("calendar", bundles.single().model)
        assertEquals(listOf("userId"), bundles.single().messageList.keys.toList())
        assertEquals("102", (bundles.single().messageList["userId"] as FilterConfig.Pair).key)
    }
}
