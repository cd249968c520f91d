package app.constants

import java.io.File

import com.conekt.nimble.R
import com.dradanor.orunningplus.OSportApplciation

/**
 * Shared keys and folders: the extra that carries a web page's address to the web screen (under
 * the several names its callers use), the app's own storage folders, and the feedback mail's
 * addresses and the file provider its attachments go through.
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

    /** The address the feedback mail goes to. */
    @JvmStatic
    val DEFAULT_FLAG: String
        get() = OSportApplciation.getContext().getString(R.string.feedback_mail_to)

    /** The address the feedback mail goes to instead when its caller sets [EXTRA_ALTERNATE_EMAIL]. */
    @JvmStatic
    val ALTERNATE_EMAIL: String
        get() = OSportApplciation.getContext().getString(R.string.feedback_mail_to_manufacturer)

    /** The feedback screen's Boolean extra that sends the mail to [ALTERNATE_EMAIL]. */
    const val EXTRA_ALTERNATE_EMAIL = "send_to_manufacturers"

    /** The FileProvider (manifest) that lends the app's files to a mail app: [dir] and the files folder. */
    const val FILE_PROVIDER_AUTHORITY = "com.conekt.nimble.fileprovider"

    /** Where downloaded firmware files are kept. */
    @JvmStatic
    val firmwareDir: String
        get() = File(dir, "firmware").apply { mkdirs() }.absolutePath
}
