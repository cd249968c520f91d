/*
 * Runs a firmware update through DfuManager2, with control driven entirely by the state callbacks
 * that are installed here. run() creates the manager, stores it in deviceSyncManager.connectState
 * and attaches a DfuHelperCallback to its gattAdapter. When init succeeds, the callback connects
 * to the device's BLE address. When it reports prepared, it loads the firmware file, selects the
 * mode and begins the upgrade. Progress, success and error are sent to EventBus as
 * FIRMWARE_UPDATE_PROGRESS and FIRMWARE_UPDATE_END messages.
 */
package app.device.sync

import app.event.MessageEvent
import app.firmware.update.dfu.DfuManager2
import app.util.AppLogger
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.bean.DeviceInfo
import com.realsil.sdk.dfu.model.DfuProgressInfo
import com.realsil.sdk.dfu.model.Throughput
import com.realsil.sdk.dfu.DfuHelperCallback
import org.greenrobot.eventbus.EventBus as Analytics

class DfuConnectTask(
    private val deviceSyncManager: DeviceSyncManager,
    private val deviceInfo: DeviceInfo,
    private val firmwarePath: String,
) : Runnable {
    /**
     * Nothing is connected here; connecting and upgrading happen later, inside the callbacks
     * below.
     */
    override fun run() {
        val context = OSportApplciation.getContext()

        deviceSyncManager.connectState = DfuManager2(context)
        val context1 = deviceSyncManager.connectState
        // The callbacks read deviceSyncManager.connectState at the moment they run rather than
        // capturing context1. If the shared field is replaced or cleared afterwards, they act on
        // the new value or do nothing.
        context1?.gattAdapter?.callback = object : DfuHelperCallback() {
            override fun onStateChanged(state: Int) {
                super.onStateChanged(state)
                when (state) {
                    4097, 4098 -> {
                        AppLogger.logger.log("-- DfuAdapter.STATE_DISCONNECTED")
                    }
                    // The value logged as STATE_INIT_OK starts the connection to the stored BLE
                    // address; reaching 527 depends on this connect.
                    258 -> {
                        AppLogger.logger.log("-- DfuAdapter.STATE_INIT_OK  connDevice ${deviceInfo.bleAddress}")
                        deviceSyncManager.connectState?.connect(deviceInfo.bleAddress)
                    }
                    // Copies the adapter's OTA device info into dfu, then loads the file at
                    // firmwarePath, selects the mode and starts the upgrade, in that order.
                    527 -> {
                        deviceSyncManager.connectState?.dfu = deviceSyncManager.connectState?.gattAdapter?.otaDeviceInfo
                        deviceSyncManager.connectState?.loadFile(
                            OSportApplciation.getContext(),
                            firmwarePath
                        )

                        deviceSyncManager.connectState?.selectMode()
                        deviceSyncManager.connectState?.beginUpgrade()
                        AppLogger.logger.log("-- DfuAdapter.STATE_PREPARED")
                    }
                    else -> {
                        AppLogger.logger.log("onStateChanged  state $state")
                    }
                }
            }

            override fun onProcessStateChanged(state: Int, throughput: Throughput?) {
                super.onProcessStateChanged(state, throughput)
                AppLogger.logger.log("DfuHelperCallback  onProcessStateChanged  ")
                when (state) {
                    // The number 258 here is a process state, not the connection state handled
                    // above. It is the only process state that posts a successful
                    // FIRMWARE_UPDATE_END; the others are only logged.
                    258 -> {
                        AppLogger.logger.log("PROGRESS_IMAGE_ACTIVE_SUCCESS ")
                        Analytics.getDefault()
                            .post(MessageEvent("FIRMWARE_UPDATE_END", true))
                    }
                    514 -> {
                        AppLogger.logger.log("DfuHelperCallback  PROGRESS_STARTED ")
                    }
                    521 -> {
                        AppLogger.logger.log("DfuHelperCallback   PROGRESS_START_DFU_PROCESS ")
                    }
                    523 -> {
                        AppLogger.logger.log("DfuHelperCallback  PROGRESS_PENDING_ACTIVE_IMAGE ")
                    }
                    else -> {
                        AppLogger.logger.log("无消息  state  $state")
                    }
                }
            }

            // Every error, whatever its type or code, ends the update with a failed
            // FIRMWARE_UPDATE_END.
            override fun onError(type: Int, errorCode: Int) {
                super.onError(type, errorCode)
                AppLogger.logger.log("onError ")
                Analytics.getDefault().post(MessageEvent("FIRMWARE_UPDATE_END", false))
            }

            override fun onProgressChanged(progress: DfuProgressInfo?) {
                super.onProgressChanged(progress)
                // Posts the reported progress plus 100, so a progress of 40 is sent as 140. A null
                // progress throws here because of the !! operator.
                Analytics.getDefault()
                    .post(MessageEvent("FIRMWARE_UPDATE_PROGRESS", progress!!.progress + 100))
            }
        }
    }
}
