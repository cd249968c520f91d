/*
 * A WorkManager coroutine job that logs the notification id and notification of the service
 * instance from BleService.getInstance2, then asks that service to enter the foreground with them.
 * It reports success whenever those calls return, and any exception they throw leaves doWork
 * uncaught.
 */
package com.dradanor.orunningplus.service

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.util.AppLogger

class DownloadWorker(appContext: Context, params: WorkerParameters) :
    CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result {
        AppLogger.log(
            "输出doWork2+${BleService.getInstance2().notificationId}+${BleService.getInstance2().getNotification()}"
        )
        BleService.getInstance2().startForeground(
            BleService.getInstance2().notificationId,
            BleService.getInstance2().getNotification()
        )
        // Indicate whether the work finished successfully with the Result
        return Result.success()
    }
}
