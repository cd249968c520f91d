/*
 * Volume observer callback that logs each new volume level and sends the current volume state to
 * the device through DeviceSyncManager, used through one shared instance.
 */
package app.task

import app.device.sync.DeviceSyncManager
import app.support.text.StringUtils
import app.util.AppLogger
import app.util.volume.VolumeObserver.VolumeListener

// 监听音量变化
class VolumeChangeListener : VolumeListener {
    override fun onVolumeChanged(volume: Int) {
        StringUtils.logValue("音量变化：", volume, AppLogger.instance)
        // 去同步音量
        DeviceSyncManager.getInstance().sendVolumeState()
    }

    companion object {
        val instance = VolumeChangeListener()
    }
}
