/*
 * Reads the whole stream, splits it into 200-byte chunks and sends each as a framed MAIN_FLASH
 * command under this instance's sub command, posting progress after each one and the end last to
 * the main thread. Subclasses change only how the end is reported, by overriding finished.
 */
package app.bluetooth

import android.os.Handler
import android.os.Looper
import app.bluetooth.util.ByteUtils
import app.device.sync.DeviceSyncManager
import java.io.InputStream

/**
 * Streams a watch face file to the watch over the own protocol, in numbered chunks, and reports
 * the progress and the end (status 0) to [listener] on the main thread.
 */
open class DialTransfer protected constructor(private val sub: Byte) {

    var listener: DialSendCallback? = null

    fun sendStream(input: InputStream) {
        val data = input.use { it.readBytes() }
        // Chunk count rounded up: 450 bytes give 3 chunks (200, 200, 50); empty input gives 0, so
        // nothing is sent, but the end is still posted.
        val total = (data.size + CHUNK - 1) / CHUNK
        val link = DeviceSyncManager.getDeviceHelper()
        val main = Handler(Looper.getMainLooper())
        for (index in 0 until total) {
            val chunk = data.copyOfRange(index * CHUNK, minOf(data.size, (index + 1) * CHUNK))
            // Chunk count, then this chunk's index, each as two big-endian bytes.
            val head = byteArrayOf((total shr 8).toByte(), total.toByte(), (index shr 8).toByte(), index.toByte())
            link.sendCommand(ByteUtils.wrap(ByteUtils.commandByOrder(CommandBuilder.MAIN_FLASH, sub, head + chunk), 0))
            val progress = (index + 1).toDouble() / total
            // The listener is read when the post runs, not when it is queued.
            main.post { listener?.onProgress(progress) }
        }
        main.post { finished(listener) }
    }

    protected open fun finished(listener: DialSendCallback?) {
        listener?.onSendStatus(0)
    }

    companion object {
        private const val CHUNK = 200
        const val SUB_DIAL_STREAM: Byte = 0x05
        private val instance = DialTransfer(SUB_DIAL_STREAM)

        @JvmStatic
        fun getInstance(): DialTransfer = instance
    }
}
