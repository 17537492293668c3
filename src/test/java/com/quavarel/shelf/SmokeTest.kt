package com.quavarel.shelf

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SmokeTest {
    @Test
    fun appName() {
        val app = RuntimeEnvironment.getApplication() as Application
        assertEquals("Shelf", app.getString(com.quavarel.shelf.sdk.R.string.app_name))
    }
}
