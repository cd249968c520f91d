/*
 * Collects scan results into the owning BleDeviceManager's scanResults list, one entry per device
 * MAC address. Each newly seen device is submitted to Tracker as a ScanDeviceTask under the name
 * scanDevice.
 */
package app.device.sync

import app.util.Tracker
import com.polidea.rxandroidble2.scan.ScanResult

//负责扫描设备,并进行相关处理
class ScanResultConsumer<T>(private val owner: BleDeviceManager) : io.reactivex.functions.Consumer<T> {
    override fun accept(t: T) {
        val scanResult = t as ScanResult?
        if (scanResult?.bleDevice != null) {
            var exist = false
            // This loop compares MAC addresses against every stored result, so a device that is
            // seen again is neither added nor dispatched a second time.
            for (e in owner.scanResults) {
                if (e.bleDevice.macAddress == scanResult.bleDevice.macAddress) {
                    exist = true
                }
            }
            if (!exist) {
                owner.scanResults.add(scanResult)
                Tracker.get().execute("scanDevice", ScanDeviceTask(this, scanResult))
            }
        }


    }
}
