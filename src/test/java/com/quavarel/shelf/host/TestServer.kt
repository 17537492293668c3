package com.quavarel.shelf.host

import com.quavarel.shelf.stub.StubServer

/**
 * The stand-in backend and OSS for the tests and the start: one per JVM, on 127.0.0.1, with the
 * setting that points the app's server addresses at it.
 */
object TestServer {

    val server: StubServer by lazy {
        StubServer().start().also { System.setProperty("shelf.server.url", it.baseUrl()) }
    }

    fun start(): StubServer = server
}
