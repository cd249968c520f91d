/*
 * Logs the outcome of a Google Fit data change task, at info level on success and at error level
 * with the task's exception on failure, tagged by the given GoogleFitHistory.
 */
package app.data.callbacks

import android.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

internal class ChangeResultListener(private val logSource: GoogleFitHistory) : OnCompleteListener<Void> {
    override fun onComplete(task: Task<Void>) {
        if (task.isSuccessful) {
            Log.i(logSource.tag, "Data update was successful.")
        } else {
            Log.e(logSource.tag, "There was a problem updating the dataset.", task.exception)
        }
    }
}
