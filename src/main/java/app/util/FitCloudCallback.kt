/*
 * An OkHttp callback that turns one request's outcome into calls on the listener: a transport
 * failure goes straight to onFailure, and a response is either refused, streamed to disk with
 * percent updates, or finished with onSuccess. Progress calls come on the thread that reads the
 * body.
 */
package app.util

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.File
import java.io.IOException

/**
 * Saves a FitCloud download under [dir] with the name [FitCloudHttp.fileNameOf] gives [url],
 * reporting progress and the end to [listener]. The body is written to a part file first, so a
 * broken download never leaves a file that looks complete.
 */
class FitCloudCallback(
    private val http: FitCloudHttp,
    private val listener: FitCloudHttp.Listener,
    private val dir: String,
    private val url: String,
) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        listener.onFailure(e, url)
    }

    override fun onResponse(call: Call, response: Response) {
        // The use block closes the response and its body on every return, including the early
        // ones.
        response.use {
            val body = it.body()
            if (!it.isSuccessful || body == null) {
                listener.onFailure(IOException("HTTP ${it.code()}"), url)
                return
            }
            FileUtils.mkdirs(dir)
            val target = File(dir, FitCloudHttp.fileNameOf(url))
            // The part file sits in the same folder as the target, so the final step is a rename,
            // not a copy.
            val part = File(target.parentFile, target.name + ".part")
            try {
                val total = body.contentLength()
                var done = 0L
                var lastPercent = -1
                body.byteStream().use { input ->
                    part.outputStream().use { output ->
                        val buffer = ByteArray(8 * 1024)
                        while (true) {
                            val read = input.read(buffer)
                            if (read < 0) break
                            output.write(buffer, 0, read)
                            done += read
                            if (total > 0) {
                                // With a known length, e.g. 512000 of 2048000 bytes done gives 25;
                                // an unknown length (-1) reports no progress at all.
                                val percent = (done * 100 / total).toInt()
                                // Only a change of whole percent is reported, not each 8 KB read.
                                if (percent != lastPercent) {
                                    lastPercent = percent
                                    listener.onProgress(percent)
                                }
                            }
                        }
                    }
                }
                if (!part.renameTo(target)) throw IOException("cannot write $target")
            } catch (e: Exception) {
                // Any failure, including one thrown by the listener, removes the part file before
                // reporting.
                part.delete()
                listener.onFailure(e, url)
                return
            }
            listener.onSuccess()
        }
    }
}
