/*
 * Logs the result of a Google Fit dataset update task, at info level when it succeeds and at error
 * level with its exception otherwise, tagged by the GoogleFitHistory source.
 */
package app.data.callbacks

import android.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

/**
 * Data更新监听.
 */
internal class UpdateResultListener(private val logSource: GoogleFitHistory) : OnCompleteListener<Void> {
    override fun onComplete(task: Task<Void>) {
        if (task.isSuccessful) {
            Log.i(logSource.tag, "Data update was successful.")
        } else {
            Log.e(logSource.tag, "There was a problem updating the dataset.", task.exception)
        }
    }
}
