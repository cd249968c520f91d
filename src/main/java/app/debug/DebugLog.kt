package app.debug

import android.util.Log

/** The Bluetooth layer's debug log, written under the tag "DebugLog" while [enabled]. */
object DebugLog {

    @JvmField
    var enabled = true

    @JvmStatic
    fun log(msg: String?) {
        if (enabled) Log.d("DebugLog", msg ?: "null")
    }
}
