package app.util

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs tasks off the main thread in named queues: tasks given the same name run one at a time in
 * the order given, each name on its own background thread, e.g. the devices found by a scan.
 */
class Tracker private constructor() {

    private val queues = ConcurrentHashMap<String, ExecutorService>()

    /** Queues [task] on the thread named [name]. */
    fun execute(name: String, task: Runnable) {
        queues.computeIfAbsent(name) {
            Executors.newSingleThreadExecutor { runnable -> Thread(runnable, name).apply { isDaemon = true } }
        }.execute(task)
    }

    companion object {
        private val tracker = Tracker()

        @JvmStatic
        fun get(): Tracker = tracker

        /** The same queues, as the sport sync names them. */
        val executor: Tracker
            get() = tracker
    }
}
