/*
 * Writes the finished update-check task to the app log once it completes, whether it succeeded or
 * failed, and keeps no state of its own.
 */
package app.ui.diagnostics

import app.util.AppLogger
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

/**
 * Logs when the update check task completes.
 */
object UpdateCheckCompleteListener : OnCompleteListener<AppUpdateInfo> {
    override fun onComplete(task: Task<AppUpdateInfo>) {
        AppLogger.log("checkApp addOnCompleteListener $task")
    }
}
