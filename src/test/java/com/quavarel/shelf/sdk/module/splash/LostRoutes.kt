package com.quavarel.shelf.sdk.module.splash

import java.io.ByteArrayOutputStream
import java.io.OutputStream
import java.io.PrintStream

/**
 * The routes the app asked ARouter for that this build doesn't hold: AppHost prints ARouter's
 * warnings ("There is no route match the path [...]"); this keeps a copy of the output to count them.
 */
object LostRoutes {
    private val log = ByteArrayOutputStream()
    private var watching = false

    fun watch() {
        if (watching) return
        watching = true
        val out = System.out
        System.setOut(PrintStream(object : OutputStream() {
            override fun write(b: Int) = synchronized(log) { out.write(b); log.write(b) }
            override fun write(b: ByteArray, off: Int, len: Int) = synchronized(log) { out.write(b, off, len); log.write(b, off, len) }
            override fun flush() = out.flush()
        }, true))
    }

    /** How many times the app asked for the route at this path. */
    fun count(path: String): Int =
        synchronized(log) { log.toString("UTF-8") }.split("There is no route match the path [$path]").size - 1
}
