package com.quavarel.shelf.host

import com.quavarel.shelf.stub.StubServer

/**
 * The stand-in backend and OSS for the tests and the start: one per JVM, on 127.0.0.1, with the
 * setting that points the app's server addresses at it. The host has no route to other machines:
 * requests a library makes to its own servers go to a closed local port and fail there.
 */
object TestServer {

    val server: StubServer by lazy {
        for (scheme in listOf("http", "https")) {
            System.setProperty("$scheme.proxyHost", "127.0.0.1")
            System.setProperty("$scheme.proxyPort", "9")
        }
        // By host name: the OSS SDK sends to a numeric address only with a Host header the app
        // doesn't set.
        StubServer().start().also { System.setProperty("shelf.server.url", "http://localhost:${it.port()}/") }
    }

    fun start(): StubServer = server
}
