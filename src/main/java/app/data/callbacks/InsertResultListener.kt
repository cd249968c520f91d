/*
 * Reports whether a Google Fit insert task completed: success goes through AppLogger and failure
 * through Android's Log with the task's exception, both tagged by the GoogleFitHistory passed in.
 */
package app.data.callbacks

import android.util.Log
import app.util.AppLogger
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

/**
 * 插入数据监听.
 */
internal class InsertResultListener(private val logSource: GoogleFitHistory) : OnCompleteListener<Void> {
    override fun onComplete(task: Task<Void>) {
        if (task.isSuccessful) {
            AppLogger.logger.i(logSource.tag, "Data insert was successful!")
        } else {
            Log.e(logSource.tag, "There was a problem inserting the dataset.", task.exception)
        }
    }
}
