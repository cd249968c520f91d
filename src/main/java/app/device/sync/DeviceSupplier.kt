/*
 * Each call returns BluetoothCommandManager.getInstance() typed as Any, so callers must cast it.
 */
package app.device.sync

import app.bluetooth.BluetoothCommandManager

class DeviceSupplier : () -> Any {
  override fun invoke(): Any {
    return BluetoothCommandManager.getInstance()
  }
}
