package app.bluetooth

import android.bluetooth.BluetoothDevice

/** The own protocol's link events: the link state (0 off, 1 connecting, 2 ready), each notification the watch sends, and the device connected. */
interface ConnectListener {
    fun onConnectState(state: Int)
    fun onCommand_d2a(data: ByteArray)
    fun onConnectDevice(device: BluetoothDevice?)
}
