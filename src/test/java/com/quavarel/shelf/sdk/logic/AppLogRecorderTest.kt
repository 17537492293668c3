package com.quavarel.shelf.sdk.logic

import com.quavarel.shelf.host.AppTest
import com.google.gson.JsonObject
import com.quavarel.shelf.host.AppHost
import com.quavarel.shelf.host.TestServer
import com.quavarel.shelf.sdk.bean.log.IDTAppLog
import com.quavarel.shelf.sdk.db.BashoDatabase
import com.quavarel.shelf.sdk.task.IDTTaskService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CompletableFuture

/**
 * The app event log: events are kept in the database and the task service's loop sends
 * them in batches of at most 1000 to data-gatherer/event-log/mobile, deleting each batch once sent.
 */
class AppLogRecorderTest : AppTest() {

    /** Room refuses the main thread: database work runs on a worker. */
    private fun <T> offMain(block: () -> T): T = CompletableFuture.supplyAsync(block).get()

    private fun pending(): Int = offMain {
        BashoDatabase.getInstance().openHelper.readableDatabase
            .query("select count(*) from IDTAppLog where eventType = ?", arrayOf("Test")).use { it.moveToFirst(); it.getInt(0) }
    }

    private fun sent(): List<JsonObject> = TestServer.server.snapshot().getAsJsonArray("eventLogs").map { it.asJsonObject }

    @Test
    fun eventsAreSentInBatchesAndDeleted() {
        val users = UserController.getInstance()
        assertEquals(UserController.LoginStage.ROLE_PROJECT_SELECTED, users.loginWithAccount("lisi", "abc123").blockingFirst().data)
        AppHost.launch()
        assertTrue(AppHost.waitFor { BashoDatabase.getInstance() != null })

        // 1000 events already queued, and one more recorded now.
        offMain { BashoDatabase.getInstance().appLogDao().insert(*Array(1000) { IDTAppLog.new(IDTAppLog.INFO, "queued-$it", "Test", "") }) }
        AppLogRecorder.getInstance().uploadLog(IDTAppLog.new(IDTAppLog.INFO, "recorded", "Test", "tag"))
        assertTrue(AppHost.waitFor { pending() == 1001 })

        // Android starts the service the session asked for; its loop sends the logs at once.
        val start = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedService }
            .first { it.component?.className == IDTTaskService::class.java.name }
        val service = Robolectric.buildService(IDTTaskService::class.java, start).create().startCommand(0, 1)
        assertTrue(AppHost.waitFor { pending() == 0 && sent().sumOf { b -> b.getAsJsonArray("logs").count { it.asJsonObject["eventType"].asString == "Test" } } >= 1001 })
        service.destroy()

        val batches = sent()
        val events = batches.flatMap { b -> b.getAsJsonArray("logs").map { it.asJsonObject } }.filter { it["eventType"].asString == "Test" }
        assertEquals(1000, batches[0].getAsJsonArray("logs").size())
        assertEquals(1001, events.map { it["event"].asString }.toSet().size)
        assertEquals(1001, events.size)
        val recorded = events.first { it["event"].asString == "recorded" }
        assertEquals("tag", recorded["eventTag"].asString)
        assertEquals(102, recorded["userId"].asInt)
        assertTrue(batches.all { it["account"].asString == "lisi" && it["userId"].asInt == 102 })
    }
}
