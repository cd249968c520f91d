package app.bluetooth

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import app.device.sync.BondScanCallback
import app.util.AppLogger
import com.dradanor.orunningplus.OSportApplciation

/**
 * The watch's call (classic Bluetooth) side, which carries phone calls: a bonded one gets its
 * audio profiles connected; otherwise discovery looks for it and bonds it when found.
 */
object ContactCallManager {

    @SuppressLint("MissingPermission")
    @JvmStatic
    fun connect(address: String) {
        val adapter = BluetoothAdapter.getDefaultAdapter() ?: return
        if (!BluetoothAdapter.checkBluetoothAddress(address)) return
        val helper = BluetoothHelper.getInstance(OSportApplciation.getContext())
        if (helper.bluetoothAdapter == null) helper.init(OSportApplciation.getContext())
        val device = adapter.getRemoteDevice(address)
        AppLogger.log("ContactCallManager connect $address bond ${device.bondState}")
        if (device.bondState == BluetoothDevice.BOND_BONDED) {
            helper.connectDeviceProfile(device)
        } else {
            helper.setDiscoveryListener(BondScanCallback(device, helper))
            helper.startDiscovery()
        }
    }
}
