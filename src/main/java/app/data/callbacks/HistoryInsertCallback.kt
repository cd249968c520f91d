/*
 * Completion listener for History API inserts: it logs success at info level, or failure with the
 * task's exception at error level, under the tag of the given GoogleFitHistory.
 */
package app.data.callbacks

import android.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class HistoryInsertCallback<TResult> (val history: GoogleFitHistory) : OnCompleteListener<Void> {
    override fun onComplete(task: Task<Void>) {
        if (task.isSuccessful) {
            Log.i(history.tag, "Data insert was successful!")
        } else {
            Log.e(history.tag, "There was a problem inserting the dataset.",
                task.exception)
        }
    }
}
