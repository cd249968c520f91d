/*
 * The link moves from connect through the GATT callback: once connected it asks for a larger MTU
 * and discovers services, then onServicesDiscovered writes the notification descriptor, and
 * onDescriptorWrite marks it ready. write() splits a frame into pieces and starts writeNext, and
 * each onCharacteristicWrite sends the next piece, so only one write is ever in flight. When the
 * pieces run out, commandQueue.onSent is posted so CommandQueue can hand over its next frame.
 * Callers must wait for state 2, because write refuses frames before that.
 */
package app.ble

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.os.Handler
import android.os.Looper
import app.bluetooth.ConnectListener
import app.debug.DebugLog
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * The own protocol's link to the watch over Android's GATT: it connects, finds the watch's
 * service, turns notifications on, then reports the link ready (state 2). Frames go out in
 * pieces of the negotiated MTU, one write at a time; what the watch notifies goes to the
 * listeners as it arrives. Events are handed on on the main thread.
 */
@SuppressLint("MissingPermission")
class BleBluetooth(private val context: Context) {

    /**
     * Kept after a drop so the delayed reconnect can open the same device again.
     */
    @JvmField
    var connectDevice: BluetoothDevice? = null

    /** 0 disconnected, 1 connecting, 2 connected with notifications on. */
    @Volatile
    var connectionState = 0
        /**
         * Only report() assigns it, so listeners see every value it takes.
         */
        private set

    /** Set when a frame has been written, so the queue can send the next. */
    var commandQueue: CommandQueue? = null

    /** Connects again, while Bluetooth is on, after a link that was not closed by the app drops. */
    var autoReconnect = false

    private var gatt: BluetoothGatt? = null
    private var writeCharacteristic: BluetoothGattCharacteristic? = null
    private var listeners: List<ConnectListener> = emptyList()
    /**
     * Filled by write() on the caller's thread and drained by writeNext() from the GATT callback
     * thread.
     */
    private val pieces = ConcurrentLinkedQueue<ByteArray>()
    /**
     * A piece the stack refused to start writing; it goes out before anything still in pieces, so
     * byte order is kept.
     */
    private var pendingPiece: ByteArray? = null
    /**
     * True while a piece is in flight; write() starts the chain only when it is false.
     */
    private var writing = false
    /**
     * Set by disconnect() so the drop it causes does not trigger the automatic reconnect.
     */
    private var closedByApp = false
    private val mainHandler = Handler(Looper.getMainLooper())

    fun setConnectListeners(listeners: List<ConnectListener>) {
        // Copied, so later changes to the caller's list do not reach the list iterated here.
        this.listeners = ArrayList(listeners)
    }

    fun updateListeners(listeners: List<ConnectListener>) = setConnectListeners(listeners)

    fun connect(device: BluetoothDevice) {
        closedByApp = false
        connectDevice = device
        // Any earlier client is closed and the queue emptied, so pieces meant for the old link are
        // never written on the new one.
        gatt?.close()
        pieces.clear()
        pendingPiece = null
        writing = false
        report(1)
        gatt = device.connectGatt(context, false, callback, BluetoothDevice.TRANSPORT_LE)
        // Listeners learn the device at once, before the link is up.
        listeners.forEach { it.onConnectDevice(device) }
    }

    fun disconnect() {
        closedByApp = true
        gatt?.disconnect()
        gatt?.close()
        gatt = null
        writeCharacteristic = null
        pieces.clear()
        pendingPiece = null
        writing = false
        report(0)
    }

    /** Queues [frame] in MTU-sized pieces; false while the link is not ready. */
    @Synchronized
    fun write(frame: ByteArray): Boolean {
        if (connectionState != 2 || writeCharacteristic == null) return false
        // With the default MTU of 23, pieces are 20 bytes, so a 45-byte frame goes out as 20, 20
        // and 5.
        val size = mtu - 3
        var offset = 0
        while (offset < frame.size) {
            pieces.offer(frame.copyOfRange(offset, minOf(frame.size, offset + size)))
            offset += size
        }
        // While a write is in flight, its onCharacteristicWrite continues the chain instead.
        if (!writing) writeNext()
        return true
    }

    @Synchronized
    private fun writeNext() {
        val piece = pendingPiece ?: pieces.poll()
        pendingPiece = null
        val characteristic = writeCharacteristic
        val link = gatt
        // If the link is gone, the chain stops and leftover pieces wait. onSent is posted only
        // when the queue has really run empty.
        if (piece == null || characteristic == null || link == null) {
            writing = false
            if (piece == null) mainHandler.post { commandQueue?.onSent() }
            return
        }
        writing = true
        @Suppress("DEPRECATION")
        characteristic.value = piece
        characteristic.writeType = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
        @Suppress("DEPRECATION")
        if (!link.writeCharacteristic(characteristic)) {
            DebugLog.log("BleBluetooth write failed")
            pendingPiece = piece
            mainHandler.postDelayed({ writeNext() }, WRITE_RETRY_DELAY_MS)
        }
    }

    private fun report(state: Int) {
        connectionState = state
        // A snapshot, so the posted call uses the listeners in place when the state changed.
        val current = listeners
        mainHandler.post { current.forEach { it.onConnectState(state) } }
    }

    private val callback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            DebugLog.log("BleBluetooth state $status $newState")
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.requestMtu(MAX_MTU)
                gatt.discoverServices()
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Cleared, so write() refuses frames until services are found again.
                writeCharacteristic = null
                report(0)
                val device = connectDevice
                if (autoReconnect && !closedByApp && device != null) {
                    mainHandler.postDelayed({
                        // Runs after 3 s, and only if Bluetooth is on and no other connect has
                        // started in the meantime.
                        if (BluetoothAdapter.getDefaultAdapter()?.isEnabled == true && connectionState == 0) connect(device)
                    }, RECONNECT_DELAY_MS)
                }
            }
        }

        override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
            // Shared by every instance and not reset on disconnect, so it keeps the last granted
            // value.
            if (status == BluetoothGatt.GATT_SUCCESS) BleBluetooth.mtu = mtu
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            val service = gatt.getService(BleConst.OPLAYER_SERVICE_UUID)
            val notify = service?.getCharacteristic(BleConst.OPLAYER_NOTIFY_UUID)
            writeCharacteristic = service?.getCharacteristic(BleConst.OPLAYER_WRITE_UUID)
            // Without the service, both characteristics and notifications, the link is useless, so
            // it is dropped and reported down at once.
            if (notify == null || writeCharacteristic == null || !gatt.setCharacteristicNotification(notify, true)) {
                DebugLog.log("BleBluetooth: the watch's service is missing")
                gatt.disconnect()
                report(0)
                return
            }
            val descriptor = notify.getDescriptor(BleConst.CCCD_UUID)
            // With no descriptor to write, the link counts as ready straight away.
            if (descriptor == null) {
                report(2)
                return
            }
            @Suppress("DEPRECATION")
            descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
            @Suppress("DEPRECATION")
            if (!gatt.writeDescriptor(descriptor)) report(2)
        }

        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            report(2)
        }

        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            // Any completed write, whatever its status, sends the next piece.
            writeNext()
        }

        @Deprecated("Deprecated in Java")
        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            @Suppress("DEPRECATION")
            val data = characteristic.value?.copyOf() ?: return
            val current = listeners
            mainHandler.post { current.forEach { it.onCommand_d2a(data) } }
        }
    }

    companion object {
        /**
         * Requested on every connect; the watch may grant less, and onMtuChanged records what it
         * grants.
         */
        private const val MAX_MTU = 247
        private const val RECONNECT_DELAY_MS = 3000L
        private const val WRITE_RETRY_DELAY_MS = 50L

        /** The link's MTU once negotiated; a frame piece is 3 bytes less. */
        @JvmField
        var mtu = 23
    }
}
