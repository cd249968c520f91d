package app.ui.diagnostics

import app.util.AppLogger
import com.google.android.gms.tasks.OnFailureListener

/**
 * Logs failures from the update check task.
 */
object UpdateCheckFailureListener : OnFailureListener {
    /**
     * Only logs; isChecked is not set and the display is not refreshed on failure.
     */
    override fun onFailure(e: Exception) {
        AppLogger.log("checkApp addOnFailureListener $e")
    }
}
