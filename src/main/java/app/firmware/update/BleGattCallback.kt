package app.firmware.update

/** The PXI flash's GATT callback under the package name some callers import it from. */
typealias BleGattCallback = app.firmware.update.pxi.BleGattCallback
