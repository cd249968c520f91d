/*
 * Retries the band connection at intervals after it drops. startTimer schedules a task that runs
 * timerExecute at once and then every period while a device is bound. timerExecute rescans while
 * the bound device is disconnected and otherwise cancels the task through stopTimer. All three
 * methods lock on the timer itself, so start, stop and the scheduled runs never interleave.
 */
package app.task

import app.device.sync.DeviceManager as AppDeviceHolder
import app.device.sync.BleDeviceManager
import app.util.AppLogger
import com.dradanor.orunningplus.service.BleService
import java.util.Timer
import java.util.TimerTask

/**
 * 连接计时器，用于手环断开连接后间隔一段时间重新连接手环
 */
class ConnectionTimer(bleService: BleService, private val deviceManager: BleDeviceManager) :
    Timer() {
    private var timerTask: TimerTask? = null
    /**
     * 120000 ms, so a rescan at most every two minutes.
     */
    private val period: Long = 120000L
    @Synchronized
    fun startTimer() {
        val isBind: Boolean = AppDeviceHolder.getInstance().getBoundDevice().isBind
        if (isBind) {
            // A non-null task means one is already scheduled, so a second call checks immediately
            // instead of scheduling a duplicate.
            if (timerTask == null) {
                AppLogger.instance.info("startTimer: 开启计时器")
                timerTask =
                    object : TimerTask() {
                        override fun run() {
                            timerExecute()
                        }
                    }
                schedule(timerTask!!, 0, period)
            } else {
                AppLogger.instance.info("startTimer: 计时器已开启")
                timerExecute()
            }
        }
    }

    @Synchronized
    fun stopTimer() {
        if (timerTask != null) {
            timerTask!!.cancel()
        }
        // Clearing the reference lets the next startTimer schedule a fresh task, because a
        // cancelled TimerTask cannot be scheduled again.
        timerTask = null
    }

    @Synchronized
    fun timerExecute() {
        val isBind: Boolean = AppDeviceHolder.getInstance().getBoundDevice().isBind
        val connected = deviceManager.isManagerConnected()
        if (isBind && !connected) {
            AppLogger.instance.info("timerExecute: 定时器执行")
            deviceManager.reScanDevice()
        } else {
            stopTimer()
        }
    }
}
