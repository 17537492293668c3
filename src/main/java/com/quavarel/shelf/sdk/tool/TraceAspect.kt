package com.quavarel.shelf.sdk.tool

import android.support.v4.app.Fragment
import android.widget.TextView
import com.quavarel.shelf.sdk.bean.log.IDTAppLog
import com.quavarel.shelf.sdk.logic.AppLogRecorder
import timber.log.Timber
import org.a.a.b_2

class TraceAspect {

  fun onFragmentResume(fragment: Fragment) {
    Timber.d("onResume:${fragment.javaClass.simpleName}")
    val appLog = IDTAppLog.new("debug",
        "${fragment.javaClass.name}-OnResume",
        "FragmentOnResume", "")
    AppLogRecorder.instance.record(appLog)
  }

  fun onActivityResume(joinPoint: org.a.a.a_2) {
    val appLog = IDTAppLog.new("debug",
        "${joinPoint.a()}-onResume",
        "ActivityOnResume", "")
    AppLogRecorder.instance.record(appLog)
  }

  fun onActivityPause(joinPoint: org.a.a.a_2) {
    val appLog = IDTAppLog.new("debug",
        "${joinPoint.a()}-OnPause",
        "ActivityOnPause", "")
    AppLogRecorder.instance.record(appLog)
  }

  fun onViewClick(joinPoint: org.a.a.a_2) {
    var name = ""
    // Only a TextView first argument gives a name, taken from its text. Any other argument leaves
    // the name empty.
    val obj = joinPoint.b()[0]
    if (obj is TextView) {
      name = obj.text.toString()
    }

    Timber.d("name:$name," + "location:${joinPoint.c()}")
    val appLog = IDTAppLog.new("debug",
        "$name-click",
        "viewClick", "${joinPoint.b()[0]}")
    AppLogRecorder.instance.record(appLog)
  }

  companion object {

    // Singleton that traced code reaches through aspectOf()
    var instance: TraceAspect? = null
      private set
    private var initFailureCause: Throwable? = null

    @JvmStatic
    fun aspectOf(): TraceAspect {
      // instance is null only when createInstance threw during companion init. The stored cause is
      // then handed to b_2.
      if (instance == null) {
        throw b_2("com.quavarel.shelf.sdk.tool.TraceAspect",
            initFailureCause)
      }
      return instance!!
    }

    /**
     * Failures are kept rather than rethrown so that aspectOf can report them later.
     */
    init {
      try {
        createInstance()
      } catch (e: Throwable) {
        initFailureCause = e
      }

    }

    private fun createInstance() {
      instance = TraceAspect()
    }
  }
}
