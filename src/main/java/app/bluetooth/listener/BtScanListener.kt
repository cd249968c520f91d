package app.bluetooth.listener

import android.bluetooth.BluetoothDevice

/** A classic Bluetooth discovery's events: each device found, the start, and the end with the devices found. */
interface BtScanListener {
    fun onDeviceFound(found: BluetoothDevice?)

    fun onDiscoveryStarted() {}

    fun onDiscoveryFinished(devices: MutableList<BluetoothDevice>?) {
        onScanResults(devices)
        onScanFinished()
    }

    fun onScanResults(devices: MutableList<BluetoothDevice>?) {}

    fun onScanFinished() {}
}
