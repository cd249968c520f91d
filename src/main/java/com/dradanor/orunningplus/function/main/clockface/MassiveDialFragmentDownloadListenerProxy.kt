/*
 * Receives Aria download callbacks for MassiveDialFragment and acts only on the task whose id
 * matches the fragment's downloadTaskId. setListener must run first, since every callback
 * dereferences the stored fragment. Running or completed downloads dispose the fragment's
 * ten-second timeout. On completion the file path goes to BleDeviceManager to be sent to the
 * watch, and on failure DIAL_SEND_END is posted with false so the fragment resets its push state.
 */
package com.dradanor.orunningplus.function.main.clockface

import app.device.sync.BleDeviceManager
import app.event.MessageEvent
import app.util.AppLogger

import com.arialyy.aria.core.scheduler.AptNormalTaskListener
import com.arialyy.aria.core.task.DownloadTask

import org.greenrobot.eventbus.EventBus

/**
 * Aria 按类名查找此下载监听代理
 */
class `MassiveDialFragment$$DownloadListenerProxy` : AptNormalTaskListener<DownloadTask>() {

    private var fragment: MassiveDialFragment? = null

    override fun setListener(target: Any) {
        fragment = target as MassiveDialFragment
    }

    override fun onTaskStart(task: DownloadTask) {
        // Callbacks from tasks with any other id are ignored.
        if (task.downloadEntity.id == fragment!!.downloadTaskId) {
            AppLogger.log("onTaskStart  ${fragment!!.sending} ${task.filePath}  ${task.key}")
        }
    }

    override fun onTaskComplete(task: DownloadTask) {
        if (task.downloadEntity.id == fragment!!.downloadTaskId) {
            AppLogger.log("表盘下载完成  ${fragment!!.sending} ${task.filePath}  ${task.key}")
            fragment!!.timerDisposable?.run {
                dispose()
                fragment!!.timerDisposable = null
                AppLogger.log(" com 取消升级监听 ")
            }
            BleDeviceManager.getInstance().sendDialFile(task.filePath)
        }
    }

    override fun onTaskRunning(task: DownloadTask) {
        if (task.downloadEntity.id == fragment!!.downloadTaskId) {
            // Disposing on the first running callback stops DialSendTimeoutAction from firing once
            // the download has begun.
            fragment!!.timerDisposable?.run {
                dispose()
                fragment!!.timerDisposable = null
                AppLogger.log("取消升级监听 ")
            }
            val percent = task.percent
            AppLogger.log("表盘文件下载进度 $percent  ")
        }
    }

    override fun onTaskFail(task: DownloadTask, e: Exception?) {
        if (task.downloadEntity.id == fragment!!.downloadTaskId) {
            AppLogger.log("--- 表盘下载失败  DIAL_SEND_END  false")
            // Reuses the push-end event, so a failed download shows the push error toast and
            // resets the fragment.
            EventBus.getDefault().post(MessageEvent("DIAL_SEND_END", false))
        }
    }
}
