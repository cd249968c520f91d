package app.device.sync

import app.event.MessageEvent
import com.polidea.rxandroidble2.scan.ScanResult
import org.greenrobot.eventbus.EventBus

/**
 * Reads one new scan result off the main thread and hands the watch it stands for to the scan
 * list as a "SCAN_DEVICE" event.
 */
class ScanDeviceTask(private val source: Any, private val scanResult: ScanResult) : Runnable {
    override fun run() {
        val device = BleDeviceManager.parseDevice(BleDeviceManager.getInstance(), scanResult)
        EventBus.getDefault().post(MessageEvent("SCAN_DEVICE", device))
    }
}
