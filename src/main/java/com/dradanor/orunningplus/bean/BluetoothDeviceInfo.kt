package com.dradanor.orunningplus.bean

/**
 * A watch found by a scan: its type, whether it is in firmware-update mode, and its name.
 * The scan result itself (RxAndroidBle's ScanResult) is left out until that library is on the build.
 */
class BluetoothDeviceInfo @JvmOverloads constructor(
    var deviceType: Int = 0,
    var isDfu: Boolean = false,
    var deviceName: String? = null,
) {
    var isPair = false
}
