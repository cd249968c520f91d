package app.bluetooth.listener

import android.bluetooth.BluetoothDevice

/** A device's bond state changed. */
fun interface BondStateListener {
    fun onBondStateChanged(device: BluetoothDevice?)
}
