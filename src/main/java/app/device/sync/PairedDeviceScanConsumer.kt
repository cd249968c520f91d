/*
 * Checks each BLE scan result against the MAC address held by the BleScanStarter. On a match it
 * marks the device as found and parses it through BleDeviceManager. It then either connects or
 * logs a mismatch event, and disposes the scan.
 */
package app.device.sync

import com.polidea.rxandroidble2.scan.ScanResult
import io.reactivex.functions.Consumer
import app.util.AppLogger
import app.support.text.StringUtils

class PairedDeviceScanConsumer(private val scanState: BleScanStarter) : Consumer<ScanResult> {

    override fun accept(result: ScanResult) {
        AppLogger.getLogger()
            .log("connectPairedDevice: onNext 设备 " + result.bleDevice.name + "  address " + result.bleDevice.macAddress + " ")

        val resultMac = result.bleDevice.macAddress
        // A null or empty MAC never matches, even when scanState.macAddress is also empty; results
        // that do not match are only logged.
        if (!resultMac.isNullOrEmpty() && resultMac == scanState.macAddress) {
            scanState.isSearched = true

            AppLogger.getLogger().log("connectPairedDevice: searched = ${scanState.isSearched}")
            val bluetoothDeviceInfo =
                BleDeviceManager.parseDevice(scanState.scanHolder, result)
            AppLogger.getLogger()
                .log("connectPairedDevice: bluetoothDeviceInfo $bluetoothDeviceInfo ")

            if (bluetoothDeviceInfo.deviceType != "DEVICE_UNKNOWN") {
                scanState.scanHolder.connectBle(bluetoothDeviceInfo)
            } else {
                StringUtils.logEvent("scan_device_mismatch", org.greenrobot.eventbus.EventBus.getDefault())
            }

            scanState.scanHolder.scanDisposable?.dispose()
        }
    }
}
