package app.firmware.update.pxi

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothProfile
import android.os.Handler
import app.firmware.update.IPCConstant

/**
 * The GATT side of a PXI firmware flash: passes the watch's answers to OtaHelper, which sends the
 * file and tells [handler] how it goes (see OtaHelper for the messages).
 */
@SuppressLint("MissingPermission")
class BleGattCallback : BluetoothGattCallback() {

    /** Where the flash's steps, errors and progress go; DeviceSyncManager's UiMessageHandler. */
    var handler: Handler? = null

    override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
        IPCConstant.connecting = false
        IPCConstant.address = gatt.device.address
        if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
            OtaHelper.getInstance().onConnected(gatt, handler)
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
            try {
                gatt.close()
            } catch (e: SecurityException) {
                // the link is gone either way
            }
            OtaHelper.getInstance().onDisconnected(handler)
        }
    }

    override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            OtaHelper.getInstance().start(gatt, handler)
        } else {
            try {
                gatt.disconnect()
            } catch (e: SecurityException) {
                gatt.close()
            }
        }
    }

    override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
        OtaHelper.getInstance().onWritten(status)
    }

    override fun onCharacteristicRead(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic,
        value: ByteArray,
        status: Int
    ) {
        OtaHelper.getInstance().onRead(value, status)
    }

    @Deprecated("Before API 33 the value comes on the characteristic")
    @Suppress("DEPRECATION")
    override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
        OtaHelper.getInstance().onRead(characteristic.value, status)
    }
}
