package app.bluetooth

import java.io.InputStream

/** Streams a firmware file to the watch the way DialTransfer streams a face; the end is result 0. */
class OtaManager private constructor() : DialTransfer(SUB_OTA_STREAM) {

    var upgradeListener: DialSendCallback?
        get() = listener
        set(value) {
            listener = value
        }

    fun startUpgrade(input: InputStream) = sendStream(input)

    override fun finished(listener: DialSendCallback?) {
        listener?.onResult(0)
    }

    companion object {
        const val SUB_OTA_STREAM: Byte = 0x07
        private val instance = OtaManager()

        @JvmStatic
        fun getInstance(): OtaManager = instance
    }
}
