package app.constants

import java.io.File

import com.dradanor.orunningplus.OSportApplciation

/**
 * Shared keys and folders: the extra that carries a web page's address to the web screen (under
 * the several names its callers use) and the app's own storage folders.
 */
object CacheDirs {
    const val URL_EXTRA = "url"
    const val EXTRA_URL = URL_EXTRA
    const val URL_KEY = URL_EXTRA
    const val KEY_URL = URL_EXTRA
    const val WEB_URL = URL_EXTRA
    const val urlKey = URL_EXTRA

    /** The app's folder on shared storage, or its private files folder when there is none. */
    @JvmStatic
    val dir: File
        get() {
            val context = OSportApplciation.getContext()
            return context.getExternalFilesDir(null) ?: context.filesDir
        }

    @JvmStatic
    val SDPATH: String
        get() = dir.absolutePath

    /** Where downloaded firmware files are kept. */
    @JvmStatic
    val firmwareDir: String
        get() = File(dir, "firmware").apply { mkdirs() }.absolutePath
}
