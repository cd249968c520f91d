/*
 * Runs as a WorkManager job that posts the breast self-exam reminder and then queues the next one.
 * doWork waits three seconds, calls sendNotification, hands the first stored exam record to
 * BreastReminderScheduler and logs the run. sendNotification makes sure the notification channel
 * exists before it posts a notification that opens WelcomeActivity. The Context given to the
 * constructor is kept in a field and used for the system service, the PendingIntent and the
 * builder. The strings come from the application context.
 */
package com.dradanor.orunningplus.function.breast

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.work.Data
import androidx.work.Worker
import androidx.work.WorkerParameters

import app.breast.BreastReminderScheduler
import app.util.AppLogger
import com.dradanor.orunningplus.bean.BreastDetectionRecordEntity
import com.vicpin.krealmextensions.queryFirst

import com.conekt.nimble.R
import com.kct.command.R as AppNameR
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.function.welcome.WelcomeActivity

class BreastTimedTaskWork(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    /**
     * This is set from the constructor argument in the init block at the end of the class.
     */
    private val context: Context

    /**
     * NotificationChannel exists only from API 26, so both methods carry this requirement.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    override fun doWork(): Result {
        try {
            Thread.sleep(3000)
            val inputData = getInputData()
            val workData = Data.Builder()
                .putString("work_key", inputData.getString("work_key"))
                .build()
            // The body's placeholder is filled with 1 here.
            sendNotification(1);
            // The exam is monthly: the next reminder is queued once this one is out.
            BreastReminderScheduler.schedule(context, BreastDetectionRecordEntity().queryFirst())

            AppLogger.log("执行doWork任务：" + inputData.getString("work_key") + "  " + System.currentTimeMillis())
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return Result.success()
    }

    @RequiresApi(Build.VERSION_CODES.O)
    fun sendNotification(activeDay: Int) {
        val title: String = OSportApplciation.getContext()
            .getResources()
            .getString(R.string.breast_notification_title)
        var content: String = OSportApplciation.getContext()
            .getResources()
            .getString(R.string.breast_notification_body)

        // activeDay fills the format placeholder in the body string; doWork passes 1.
        content = String.format(content, activeDay)
        AppLogger.log("BreastTimedTaskWork -> sendNotification!!! ")

        val noManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val name: String = OSportApplciation.getContext().getResources().getString(AppNameR.string.app_name)

        val channelId = "com.dradanor.orunningplusbreast_detection"
        val channel = NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_HIGH)
        channel.enableLights(true)
        channel.enableVibration(true)
        // Calling this on every run works because Android keeps an existing channel with the same
        // id and only updates its name.
        noManager.createNotificationChannel(channel)

        // 跳转Intent
        val intent = Intent(OSportApplciation.getContext(), WelcomeActivity::class.java)

        // 兼容Android 12，适配 PendingIntent 的 Flag
        val flag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // From Android 12 a PendingIntent must state its mutability, so immutable is used
            // there. Older versions get a one-shot intent instead.
            PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_ONE_SHOT
        }
        val pendingIntent: PendingIntent = PendingIntent.getActivity(context, 0, intent, flag)

        val builder = NotificationCompat.Builder(context, channelId)
            .setContentTitle(title)
            .setContentText(content)
            .setWhen(System.currentTimeMillis())
            .setSmallIcon(R.mipmap.ic_launcher)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
        val notification: Notification = builder.build()
        // The fixed id 10101 means a new reminder replaces one that is still shown instead of
        // stacking beside it.
        noManager.notify(10101, notification)
    }

    init {
        this.context = context
    }
}
