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
        AppLogger.log("连接设备  name " + device.name + "  address   " + device.address)
        // This is set before the permission check, so it stays true even when the connect is
        // skipped.
        IPCConstant.connecting=true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(
                OSportApplciation.appContext,
                Manifest.permission.BLUETOOTH_CONNECT
            ) != PackageManager.PERMISSION_GRANTED
        ){
            return
        }
        // autoConnect false with LE transport makes a direct BLE connection.
        device.connectGatt(OSportApplciation.appContext,false, gattCallback, BluetoothDevice.TRANSPORT_LE)
    }
}
