package com.quavarel.shelf.sdk.module.store.camera

import a.a.d.f

/**
 * Swallows every throwable passed in, null included, and does nothing.
 */
object IgnoreErrorConsumer : f<Throwable> {
    override fun a(t: Throwable?) {
    }
}
