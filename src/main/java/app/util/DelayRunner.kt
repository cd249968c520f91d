package app.util

import android.os.Handler
import android.os.Looper

/**
 * Runs a callback on the main looper after a delay, once or repeatedly. A runner holds one task:
 * scheduling again replaces the pending one, and cancel() (or stop/clear/release) drops it.
 */
class DelayRunner {

    fun interface Callback {
        fun run()
    }

    fun interface Callback2 : Callback

    private val handler = Handler(Looper.getMainLooper())
    private var pending: Runnable? = null

    fun postDelayed(delayMs: Long, callback: Callback) = schedule(delayMs, 0L, callback)

    fun runAfter(delayMs: Long, callback: Callback) = schedule(delayMs, 0L, callback)

    fun runDelayed(delayMs: Long, callback: Callback) = schedule(delayMs, 0L, callback)

    fun start(delayMs: Long, callback: Callback) = schedule(delayMs, 0L, callback)

    /** First run after [delayMs], then every [periodMs]. */
    fun start(delayMs: Long, periodMs: Long, callback: Callback) = schedule(delayMs, periodMs, callback)

    /** Every [periodMs], the first run after [delayMs]. */
    fun run(periodMs: Long, delayMs: Long, callback: Callback) = schedule(delayMs, periodMs, callback)

    fun cancel() {
        pending?.let { handler.removeCallbacks(it) }
        pending = null
    }

    fun stop() = cancel()

    fun clear() = cancel()

    fun release() = cancel()

    private fun schedule(delayMs: Long, periodMs: Long, callback: Callback) {
        cancel()
        val task = object : Runnable {
            override fun run() {
                // The next run is posted first, so the callback may cancel it.
                if (periodMs > 0) handler.postDelayed(this, periodMs) else pending = null
                callback.run()
            }
        }
        pending = task
        handler.postDelayed(task, delayMs)
    }
}
