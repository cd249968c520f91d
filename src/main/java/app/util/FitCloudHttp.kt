package app.util

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * The FitCloud dial store's HTTP client: one OkHttp client for the app ([value]), used to fetch
 * dial style bins. A download reports to a [Listener].
 */
class FitCloudHttp private constructor() {

    val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .writeTimeout(60, TimeUnit.SECONDS)
        .build()

    /** Where a download stands: percent done, then success or the failure with its message. */
    interface Listener {
        fun onSuccess()
        fun onProgress(progress: Int)
        fun onFailure(e: Exception, str: String)
    }

    companion object {
        val value: FitCloudHttp by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { FitCloudHttp() }

        /** The file name a URL's file is kept under: its last path segment, without the query. */
        fun fileNameOf(url: String): String = url.substringBefore('?').substringBefore('#').substringAfterLast('/')
    }
}
