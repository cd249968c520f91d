package app.device.sync

import android.bluetooth.BluetoothAdapter
import app.util.AppLogger
import com.dradanor.orunningplus.OSportApplciation

/**
 * Connects the own protocol's link to the watch at [macAddress] and registers the sync
 * manager's listener on it; [pair] is whether the watch asked to pair when it was found.
 */
class ConnectCallback(private val macAddress: String, private val pair: Boolean) : Runnable {
    override fun run() {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        if (adapter == null || !adapter.isEnabled) {
            AppLogger.log("ConnectCallback: Bluetooth is off")
            BleDeviceManager.getInstance().handleConnectState("CONNECTION_FAILED")
            return
        }
        AppLogger.log("ConnectCallback: connect $macAddress pair $pair")
        val device = adapter.getRemoteDevice(macAddress)
        val link = DeviceSyncManager.getDeviceHelper()
        link.setAutoReconnect(true)
        link.connect(OSportApplciation.getContext(), device)
        DeviceSyncManager.getInstance().registerConnectListener()
    }
}
