/*
 * Runnable that opens an LE GATT connection to one device with the supplied callback and sets
 * IPCConstant.connecting just before the connect call. On API 31 and up it skips the attempt when
 * BLUETOOTH_CONNECT is missing.
 */
package app.device.sync

import android.Manifest
import android.bluetooth.BluetoothDevice
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import app.firmware.update.BleGattCallback
import app.firmware.update.IPCConstant
import app.util.AppLogger
import com.dradanor.orunningplus.OSportApplciation

/**
 * 连接设备开始连接
 */
class ConnectGattTask(
    private val device: BluetoothDevice,
    private val gattCallback: BleGattCallback
):Runnable {
    override fun run() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(
                OSportApplciation.appContext,
                Manifest.permission.BLUETOOTH_CONNECT
            ) != PackageManager.PERMISSION_GRANTED
        ){
            return
        }
        // The name is read and the flag set only once the connect is allowed to run.
        AppLogger.log("连接设备  name " + device.name + "  address   " + device.address)
        IPCConstant.connecting=true
        // autoConnect false asks for a direct connection attempt, and TRANSPORT_LE keeps dual-mode
        // devices on LE.
        device.connectGatt(OSportApplciation.appContext,false, gattCallback, BluetoothDevice.TRANSPORT_LE)
    }
}
