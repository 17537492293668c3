package logging.core

import timber.log.Timber

/**
 * The app's logger, over Timber: lines go to the trees planted at start (the file log and the
 * event-log forwarding).
 */
object Logger {

    @JvmStatic
    fun d(message: String?, vararg args: Any?) = Timber.d(message, *args)

    @JvmStatic
    fun i(message: String?, vararg args: Any?) = Timber.i(message, *args)

    @JvmStatic
    fun e(message: String?, vararg args: Any?) = Timber.e(message, *args)

    @JvmStatic
    fun e(t: Throwable?) = Timber.e(t)
}

fun Throwable.logError() = Logger.e(this)

fun String.logMessage() = Logger.i(this)
