package app.bluetooth

/** Reports of a file streamed to the watch: progress as a fraction, then the status or result (0 done). */
interface DialSendCallback {
    fun onProgress(progress: Double) {}
    fun onSendStatus(status: Int) {}
    fun onResult(code: Int) {}
}
