package app.breast

import android.content.Context
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.dradanor.orunningplus.bean.BreastDetectionRecordEntity
import com.dradanor.orunningplus.function.breast.BreastTimedTaskWork
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * Schedules the breast self-exam reminder: the exam falls monthly on the saved day (today's while
 * none is saved) and the reminder comes monthlyReminder days before it at the saved time.
 * BreastTimedTaskWork posts it; only the next one is queued, under [WORK_NAME].
 */
object BreastReminderScheduler {

    const val WORK_NAME = "breast_detection"

    /** When the next reminder of [record] comes after [now]; null while the reminder is off. */
    fun nextReminder(record: BreastDetectionRecordEntity, now: Calendar): Calendar? {
        if (!record.isOpen) return null
        val exam = now.clone() as Calendar
        if (record.year != 0) exam.set(record.year, record.month - 1, record.day)
        exam.set(Calendar.HOUR_OF_DAY, record.hour)
        exam.set(Calendar.MINUTE, record.minute)
        exam.set(Calendar.SECOND, 0)
        exam.set(Calendar.MILLISECOND, 0)
        var months = 0
        while (true) {
            val reminder = exam.clone() as Calendar
            reminder.add(Calendar.MONTH, months)
            reminder.add(Calendar.DATE, -record.monthlyReminder)
            if (reminder.after(now)) return reminder
            months++
        }
    }

    /** Queues the next reminder of [record] in place of the one queued before (or cancels it). */
    fun schedule(context: Context, record: BreastDetectionRecordEntity?) {
        val workManager = WorkManager.getInstance(context)
        val now = Calendar.getInstance()
        val next = record?.let { nextReminder(it, now) }
        if (next == null) {
            workManager.cancelUniqueWork(WORK_NAME)
            return
        }
        val request = OneTimeWorkRequest.Builder(BreastTimedTaskWork::class.java)
            .setInitialDelay(next.timeInMillis - now.timeInMillis, TimeUnit.MILLISECONDS)
            .setInputData(Data.Builder().putString("work_key", WORK_NAME).build())
            .build()
        workManager.enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.REPLACE, request)
    }
}
