package me.dalvavan.common.util

import android.app.ActivityManager
import android.app.Application
import android.content.Context

object AppInfo {

    /**
     * The name of the running process with the given pid, or null when it isn't found.
     */
    @JvmStatic
    fun getProcessName(application: Application, pid: Int): String? {
        val manager = application.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return manager.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName
    }
}
