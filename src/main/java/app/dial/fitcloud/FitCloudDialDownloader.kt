/*
 * Fetches the bin file of one custom dial style and returns its path through a suspended
 * coroutine. downloadStyleBins walks the style list, maps the chosen style's URL to a file under
 * Constants.SDPATH in FitCloudSource, and either resumes at once with a file already there or
 * enqueues an OkHttp call. That call's FitCloudCallback is handed a DialDownloadListener holding
 * the same continuation, so the coroutine resumes from the network callback with the path or the
 * download's exception.
 */
package app.dial.fitcloud

import app.constants.CacheDirs as Constants
import app.util.AppLogger
import app.util.FileUtils
import app.util.FitCloudCallback
import app.util.FitCloudHttp
import app.util.PreferenceStore
import com.dradanor.orunningplus.fitCloud.UnSupportCustomException
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import okhttp3.Request
import java.io.File
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class FitCloudDialDownloader {

    /**
     * Suspends until the bin of the first style taken is resumed, either an existing file or a
     * finished download. A failed download resumes with its exception, and a list with no style
     * to take with UnSupportCustomException.
     */
    suspend fun downloadStyleBins(customDialStyles: CustomDialStyles) =
        suspendCoroutine<String> { continuation ->
            val http = FitCloudHttp.value
            AppLogger.log("输出styles" + customDialStyles.styles)
            for (style in customDialStyles.styles) {
                // A style other than "White" is skipped unless the fit_cloud_gui preference is
                // true, so with the flag off only the first White style is taken, and with it on
                // the first style of the list.
                if (style.styleName != "White"
                    && !PreferenceStore.getBoolean("fit_cloud_gui", false))
                        continue
                var filePath = Constants.SDPATH +
                        File.separator +
                        "FitCloudSource"
                    // 地址不是以 https 开头时，把前四个字符换成 https
                    var binUrl1 = style.binUrl
                    AppLogger.log("FitCloud 下载表盘 binUrl1 = $binUrl1")
                    if (!binUrl1.startsWith("https")){
                        binUrl1 = "https" + binUrl1.subSequence(4, binUrl1.length)
                    }
                    filePath += File.separator + FitCloudHttp.fileNameOf(binUrl1)
                    AppLogger.log("FitCloud 下载表盘 binUrl2 = $binUrl1")
                    AppLogger.log("FitCloud 下载表盘 filePath = $filePath")
                AppLogger.log("FitCloud 下载表盘 filePath3 = ${Constants.SDPATH + File.separator + "FitCloudSource"}")
                    // A bin already on disk is reused without a request.
                    if (FileUtils.exists(filePath)) {
                        continuation.resume(filePath)
                        return@suspendCoroutine
                    }
                    val listener = DialDownloadListener(filePath, continuation, http)
                    AppLogger.log("文件下载 ${binUrl1} ${Constants.SDPATH + File.separator + "FitCloudSource"}")
                    // Accept-Encoding identity asks the server to send the body uncompressed.
                    FirebasePerfOkHttpClient.enqueue(http.okHttpClient.newCall(Request.Builder()
                        .addHeader("Accept-Encoding", "identity").url(binUrl1).build()),
                        FitCloudCallback(http, listener, Constants.SDPATH + File.separator + "FitCloudSource", binUrl1))
                    // The continuation is resumed once, so one style's bin is fetched.
                    return@suspendCoroutine
            }
            continuation.resumeWithException(UnSupportCustomException())
        }

    /**
     * Turns download callbacks into the result of downloadStyleBins: success resumes with the
     * target path, failure with the exception, and progress is only logged.
     */
    class DialDownloadListener(
        private val path: String,
        private val continuation: Continuation<String>,
        client: FitCloudHttp,
    ) : FitCloudHttp.Listener {
        override fun onSuccess() {
            AppLogger.log("FitCloud 下载表盘 成功")

            continuation.resume(path)
        }

        override fun onProgress(progress: Int) {
            AppLogger.log("FitCloud 下载表盘 进度 = $progress")
        }

        override fun onFailure(e: Exception, str: String) {
            AppLogger.log("FitCloud 下载表盘 失败 $e+$str")

            continuation.resumeWithException(e)
        }

    }
}
