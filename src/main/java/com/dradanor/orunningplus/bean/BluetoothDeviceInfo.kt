package com.dradanor.orunningplus.bean

import android.bluetooth.BluetoothDevice
import com.polidea.rxandroidble2.scan.ScanResult

/**
 * A watch found by a scan: the scan result, its family ("DEVICE_OPLAYER", "DEVICE_CRP", ...,
 * "DEVICE_UNKNOWN"), whether it is in firmware-update mode, and its advertised name.
 */
class BluetoothDeviceInfo @JvmOverloads constructor(
    var scanResult: ScanResult,
    var deviceType: String,
    var isDfu: Boolean = false,
    var deviceName: String? = null,
) {
    var isPair = false

    val bluetoothDevice: BluetoothDevice
        get() = scanResult.bleDevice.bluetoothDevice

    override fun toString() = "BluetoothDeviceInfo(name=${deviceName ?: scanResult.bleDevice.name}, " +
        "address=${scanResult.bleDevice.macAddress}, deviceType=$deviceType, isDfu=$isDfu)"
}
