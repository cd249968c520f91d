/*
 * Unzips a downloaded DFU package on the IO dispatcher and starts the firmware upgrade from the
 * extracted files. The extension runs against FitCloudManager, an alias of DialState, and writes
 * its appMpFile, jyFile, directUpgrade and isUpdating state. The firmware and UI paths are picked
 * by substring match on the extracted names. The silent-upgrade flag comes from the current
 * session's wristband config. Any exception during the work clears isUpdating, asks for a
 * reconnect and posts FIRMWARE_UPDATE_END with false.
 */
package app.device.sync

import app.device.sync.DialState as FitCloudManager

import app.event.MessageEvent
import app.util.AppLogger
import app.util.FileUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

fun FitCloudManager.unZipFile(dfuFilePath: String, sdpathFirmware: String) {
    // GlobalScope ties this work to no caller lifecycle, so it keeps running even if the
    // requesting screen goes away.
    GlobalScope.launch(Dispatchers.IO) {
        try {
            FileUtils.unzip(dfuFilePath, sdpathFirmware, true)
            val list = FileUtils.list(sdpathFirmware)
            // Pick the firmware (app_MP) and UI (JY) package files
            if (list != null) {
                for (str in list) {
                    // Names containing "._" are skipped, so such entries cannot be taken as either
                    // package.
                    if (!str.contains("._")) {
                        // If several names match, the last one listed wins, because each match
                        // overwrites the field.
                        if (str.contains("app_MP")) {
                            appMpFile = str
                        }
                        if (str.contains("JY")) {
                            jyFile = str
                        }
                    }
                }
            }
            val wristbandConfig = FitCloudManager.getCurrentSession().wristbandConfig
            // With no wristband config, the upgrade defaults to silent (true).
            val isUpgradeFirmwareSilent = wristbandConfig?.let { it.wristbandVersion.isUpgradeFirmwareSilent } ?: true

            AppLogger.info("解析DFU地址    fitCloudDfuPck  $appMpFile")
            // Both branches upgrade appMpFile; only the no-UI case also sets directUpgrade.
            if (jyFile.isEmpty()) {
                AppLogger.info("UI部分为空 --直接升级固件部分   $appMpFile")
                directUpgrade = true
                dfuManager?.upgradeFirmware(appMpFile, isUpgradeFirmwareSilent)
            } else {
                AppLogger.info("FitCloud 解压文件  先升级固件 UI部分   $jyFile")
                dfuManager?.upgradeFirmware(appMpFile, isUpgradeFirmwareSilent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            isUpdating = false
            BleDeviceManager.getInstance().handleConnectState("CONNECTION_FAILED_RECONNECT")
            EventBus.getDefault().post(MessageEvent("FIRMWARE_UPDATE_END", false))
            AppLogger.info("文件解压出错  $e")
        }
    }
}
