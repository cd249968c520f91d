package app.util

import android.util.Log

/**
 * The app's log, written through android.util.Log under the tag "AppLogger" unless a call names
 * its own tag. The companion, [Logger], [instance] and [logger] are the same logger under the
 * names the callers use.
 */
open class AppLogger protected constructor() {

    fun log(msg: String?) = write(Log.DEBUG, TAG, msg)

    fun log(tag: String, msg: String?) = write(Log.DEBUG, tag, msg)

    fun logWithTag(tag: String, msg: String?) = write(Log.DEBUG, tag, msg)

    /** [priority] is one of Log.VERBOSE .. Log.ASSERT, e.g. 5 for Log.WARN. */
    fun logWithTag(priority: Int, tag: String, msg: String?) = write(priority, tag, msg)

    fun verbose(msg: String?) = write(Log.VERBOSE, TAG, msg)

    fun verbose(tag: String, msg: String?) = write(Log.VERBOSE, tag, msg)

    fun d(msg: String?) = write(Log.DEBUG, TAG, msg)

    fun debug(msg: String?) = write(Log.DEBUG, TAG, msg)

    fun debug(tag: String, msg: String?) = write(Log.DEBUG, tag, msg)

    fun i(msg: String?) = write(Log.INFO, TAG, msg)

    fun i(tag: String, msg: String?) = write(Log.INFO, tag, msg)

    fun info(msg: String?) = write(Log.INFO, TAG, msg)

    fun info(tag: String, msg: String?) = write(Log.INFO, tag, msg)

    fun logI(msg: String?) = write(Log.INFO, TAG, msg)

    fun warn(msg: String?) = write(Log.WARN, TAG, msg)

    fun e(msg: String?) = write(Log.ERROR, TAG, msg)

    fun error(msg: String?) = write(Log.ERROR, TAG, msg)

    fun error(tag: String, msg: String?) = write(Log.ERROR, tag, msg)

    /** Logs [msg] with the stack trace of [error]. */
    fun error(msg: String?, error: Throwable?) {
        write(Log.ERROR, TAG, msg + '\n' + Log.getStackTraceString(error))
    }

    fun logE(msg: String?) = write(Log.ERROR, TAG, msg)

    /** Logs [value] after [label]. */
    fun logValue(label: String, value: Any?) = write(Log.DEBUG, TAG, "$label $value")

    fun logError(msg: String?) = write(Log.ERROR, TAG, msg)

    private fun write(priority: Int, tag: String, msg: String?) {
        Log.println(priority, tag, msg ?: "null")
    }

    /** The logger as a type and a value: `val logger: AppLogger.Logger = AppLogger.Logger`. */
    object Logger : AppLogger()

    companion object : AppLogger() {
        const val TAG = "AppLogger"

        @JvmField
        val instance: AppLogger = this

        @JvmField
        val logger: AppLogger = this

        fun getInstance(): AppLogger = this

        fun getLogger(): AppLogger = this

        /** `AppLogger.logger("...")`: logs at debug level. */
        fun logger(msg: String?) = log(msg)
    }
}
