package app.ble

import java.util.concurrent.ConcurrentLinkedQueue

/**
 * The frames waiting for the link, written one at a time: the next goes out once the link has
 * written the one before. [commands] is [queue] under the name the sync code uses.
 */
class CommandQueue(@JvmField var connection: BleBluetooth?) {

    @JvmField
    val queue = ConcurrentLinkedQueue<Command>()

    @JvmField
    var sending = false

    val commands: ConcurrentLinkedQueue<Command>
        get() = queue

    @Synchronized
    fun send(command: Command) {
        val link = connection
        if (link == null) {
            queue.offer(command)
            return
        }
        sending = true
        if (!link.write(command.data)) {
            sending = false
        }
    }

    /** The link has written the last frame: the next one goes out. */
    @Synchronized
    fun onSent() {
        sending = false
        queue.poll()?.let { send(it) }
    }
}
