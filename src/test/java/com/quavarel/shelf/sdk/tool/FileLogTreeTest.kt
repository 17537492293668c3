package com.quavarel.shelf.sdk.tool

import com.quavarel.shelf.host.AppTest
import com.quavarel.shelf.sdk.AppDirs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import timber.log.Timber
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

/**
 * The file log: the tree IDTShelfLib plants writes the day's file under AppDirs.logsDir
 * in batches, every line the app logs included.
 */
class FileLogTreeTest : AppTest() {

    @Test
    fun writesEveryLineToTheDaysFile() {
        // 120 lines flush twice on their own (the 51st and 102nd calls since the last flush at
        // most); FLUSH_FILE_LOG writes the rest. No line is lost, the flushing ones included.
        for (n in 1..120) Timber.d("line-$n")
        Timber.v("verbose-line")
        Timber.d("FLUSH_FILE_LOG")

        val file = File(AppDirs.logsDir, SimpleDateFormat("yyyy-MM-dd").format(Date()) + ".log")
        val lines = file.readLines()
        val written = lines.map { it.substringAfterLast('\t') }
        for (n in 1..120) assertTrue("line-$n", written.contains("line-$n"))
        assertEquals(1, written.count { it == "FLUSH_FILE_LOG" })
        assertFalse(written.contains("verbose-line"))
        val first = lines.first { it.endsWith("\tline-1") }.split('\t')
        assertEquals("DEBUG", first[1])
        assertTrue(first[2], first[2].startsWith(FileLogTreeTest::class.java.name + " writesEveryLineToTheDaysFile "))

        // A new tree removes the files last changed more than ten days ago.
        val old = File(AppDirs.logsDir, "old.log").apply { writeText("x"); setLastModified(System.currentTimeMillis() - 11 * 86_400_000L) }
        val recent = File(AppDirs.logsDir, "recent.log").apply { writeText("x"); setLastModified(System.currentTimeMillis() - 9 * 86_400_000L) }
        FileLogTree()
        assertFalse(old.exists())
        assertTrue(recent.exists())
    }
}
