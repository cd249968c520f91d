package app.sport.core.common

import android.Manifest

/** Runtime permission groups a screen asks for together, e.g. checkPermission(Permissions.STORAGE). */
object Permissions {

    /** Reading and writing shared storage, for downloaded firmware and picked files. */
    @JvmField
    val STORAGE = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
}
