package com.quavarel.shelf.host

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.ILogger
import com.alibaba.android.arouter.launcher.ARouter
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File

/**
 * The host's part of running the app under Robolectric, as a device would: start the launcher
 * activity, start each activity the app asks for, let the main looper and the app's worker threads
 * run, and show a screen (its texts, and a picture of it).
 */
object AppHost {

    private val app get() = RuntimeEnvironment.getApplication()

    /** The activity on screen: the last one started and not finished. */
    var current: Activity? = null
        private set

    /** Every activity started, in order. */
    val started = mutableListOf<Activity>()

    /** The paths the app asked for that this build holds no screen for, in order. */
    val lostRoutes = mutableListOf<String>()

    /** The paths the app asked for: those of the screens ARouter started, then the lost ones. */
    fun routesAsked(): List<String> {
        @Suppress("UNCHECKED_CAST")
        val routes = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("routes")
            .apply { isAccessible = true }.get(null) as Map<String, RouteMeta>
        return started.mapNotNull { activity -> routes.entries.firstOrNull { it.value.destination == activity.javaClass }?.key } +
            lostRoutes
    }

    /**
     * ARouter's warnings (such as a route this build doesn't hold) go to the output, and lost routes
     * to lostRoutes.
     */
    private object RouterLog : ILogger {
        override fun showLog(show: Boolean) {}
        override fun showStackTrace(show: Boolean) {}
        override fun debug(tag: String?, message: String?) {}
        override fun info(tag: String?, message: String?) {}
        override fun warning(tag: String?, message: String?) {
            Regex("no route match the path \\[([^]]*)]").find(message ?: "")?.let { lostRoutes.add(it.groupValues[1]) }
            println("Router: $message")
        }
        override fun error(tag: String?, message: String?) = println("Router: $message")
        override fun error(tag: String?, message: String?, t: Throwable?) = println("Router: $message $t")
        override fun monitor(message: String?) {}
        override fun isMonitorMode() = false
        override fun getDefaultTag() = "ARouter"
    }

    /** The controller of the activity on screen. */
    private var controller: ActivityController<out Activity>? = null

    fun launch(intent: Intent? = null): Activity? {
        ARouter.setLogger(RouterLog)
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        start(intent?.setComponent(launcher.component) ?: launcher)
        return settle()
    }

    private fun start(intent: Intent) {
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        controller = Robolectric.buildActivity(cls, intent).setup()
        current = controller!!.get()
        started.add(current!!)
    }

    /** Turns the device: the activity on screen is built again, keeping its view models, as Android does. */
    fun rotate(): Activity {
        current = controller!!.recreate().get()
        return current!!
    }

    /**
     * Runs the app until it has started no activity for quietMillis (or timeoutMillis passed),
     * starting each activity it asks for.
     */
    fun settle(quietMillis: Long = 2500, timeoutMillis: Long = 30000): Activity? {
        val end = System.currentTimeMillis() + timeoutMillis
        var quietSince = System.currentTimeMillis()
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            val next = shadowOf(app).nextStartedActivity
            if (next?.component != null) {
                start(next)
                quietSince = System.currentTimeMillis()
            } else if (System.currentTimeMillis() - quietSince > quietMillis) {
                break
            }
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return current
    }

    /** Waits, running the main looper, until the condition holds. */
    fun waitFor(timeoutMillis: Long = 20000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMillis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return true
            Thread.sleep(50)
        }
        return false
    }

    fun <T : View> view(id: Int): T = current!!.findViewById(id)

    fun type(id: Int, text: String) {
        view<EditText>(id).setText(text)
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun click(id: Int) {
        view<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Clicks the first shown view whose text is the given text, or a parent that takes clicks. */
    fun clickText(text: String) {
        var target: View? = views(current!!.window.decorView).firstOrNull { it is TextView && it.isShown && it.text.toString() == text }
        while (target != null && !target.isClickable) target = target.parent as? View
        target!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun views(root: View): List<View> =
        if (root is ViewGroup) listOf(root) + (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else listOf(root)

    /** The shown texts of the screen, top to bottom in view order. */
    fun texts(activity: Activity? = current): List<String> =
        views(activity!!.window.decorView).filter { it is TextView && it.isShown }.map {
            val tv = it as TextView
            if (tv.text.isNullOrEmpty() && tv is EditText) "[${tv.hint ?: ""}]" else tv.text.toString()
        }.filter { it.isNotBlank() }

    /** Prints the screen and writes a picture of it to target/screens/<name>.png. */
    fun show(name: String, activity: Activity? = current): File {
        val decor = activity!!.window.decorView
        val width = if (decor.width > 0) decor.width else 1080
        val height = if (decor.height > 0) decor.height else 1920
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val file = File("target/screens/$name.png").absoluteFile
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val state = if (activity.isFinishing) " (finished)" else ""
        println("Screen: ${activity.javaClass.simpleName}$state ${texts(activity)}")
        println("Picture: $file")
        return file
    }
}
