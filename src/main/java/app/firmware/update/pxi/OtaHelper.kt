package app.firmware.update.pxi

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothStatusCodes
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import app.util.AppLogger
import java.util.Locale
import java.util.UUID

/**
 * Flashes a firmware file to a PXI watch over a GATT connection: the file ([firmwareData]) is
 * written to the characteristic [characteristicUuid] of the service [serviceUuid] in packets of
 * [packetSize] bytes from [startOffset], each write acknowledged by the watch and the next one sent
 * [writeDelay] ms later. A refused or failed packet is tried again up to [retryCount] times; with
 * [verify] each packet is read back and must match. A link that drops before the end is reopened up
 * to [retryCount] times and the file sent again from [startOffset].
 *
 * What happens is told to the handler BleGattCallback carries (DeviceSyncManager's
 * UiMessageHandler): 0 a step (String), 1 an error (String), 4 the elapsed time (String), 5 reconnect
 * to IPCConstant.address, 8 the progress in percent (Int; 100 once the whole file is written).
 *
 * One shared instance: the settings stay as the last caller left them, and setting [firmwareData]
 * starts a new flash (its reconnect count and end state cleared).
 */
@SuppressLint("MissingPermission")
class OtaHelper private constructor() {

    /** The service, as a 16-bit short form ("FF00") or a full UUID. */
    var serviceUuid: String = "FF00"

    /** The characteristic the file is written to, as a 16-bit short form ("FF01") or a full UUID. */
    var characteristicUuid: String = "FF01"

    var packetSize: Int = 20

    /** Milliseconds between an acknowledged packet and the next. */
    var writeDelay: Int = 10

    var retryCount: Int = 10

    var startOffset: Int = 0

    var verify: Boolean = false

    /** The firmware's version as its file name tells it ("fw_V1.2.bin" → "1.2"), or null. */
    var fileName: String? = null

    var firmwareData: ByteArray? = null
        set(value) {
            field = value
            reconnects = 0
            finished = false
        }

    private val worker = Handler(Looper.getMainLooper())
    private var handler: Handler? = null
    private var gatt: BluetoothGatt? = null
    private var characteristic: BluetoothGattCharacteristic? = null
    private var packet: ByteArray? = null
    private var offset = 0
    private var attempts = 0
    private var reconnects = 0
    private var lastPercent = -1
    private var startTime = 0L
    private var transferring = false
    private var finished = false

    /** The link is up: asks the watch for its services. */
    internal fun onConnected(gatt: BluetoothGatt, handler: Handler?) {
        worker.post {
            this.handler = handler
            step("connected ${gatt.device.address}")
            val asked = try {
                gatt.discoverServices()
            } catch (e: SecurityException) {
                false
            }
            if (!asked) fail(gatt, "service discovery refused")
        }
    }

    /** The watch's services are known: finds the firmware characteristic and sends the file. */
    internal fun start(gatt: BluetoothGatt, handler: Handler?) {
        worker.post {
            this.handler = handler
            val data = firmwareData
            if (data == null || data.isEmpty()) {
                fail(gatt, "no firmware data")
                return@post
            }
            val target = gatt.getService(uuid(serviceUuid))?.getCharacteristic(uuid(characteristicUuid))
            if (target == null) {
                fail(gatt, "service $serviceUuid / characteristic $characteristicUuid not found")
                return@post
            }
            this.gatt = gatt
            characteristic = target
            offset = startOffset.coerceIn(0, data.size)
            attempts = 0
            lastPercent = -1
            startTime = SystemClock.elapsedRealtime()
            transferring = true
            step("start ${fileName ?: ""} ${data.size} bytes from $offset")
            writeNext()
        }
    }

    internal fun onWritten(status: Int) {
        worker.post {
            if (!transferring) return@post
            if (status != BluetoothGatt.GATT_SUCCESS) {
                retry("write at $offset failed ($status)")
            } else if (verify) {
                val gatt = gatt
                val target = characteristic
                val asked = try {
                    gatt != null && target != null && gatt.readCharacteristic(target)
                } catch (e: SecurityException) {
                    false
                }
                if (!asked) retry("read back at $offset refused")
            } else {
                advance()
            }
        }
    }

    internal fun onRead(value: ByteArray?, status: Int) {
        worker.post {
            if (!transferring || !verify) return@post
            if (status == BluetoothGatt.GATT_SUCCESS && value != null && value.contentEquals(packet)) {
                advance()
            } else {
                retry("packet at $offset does not match")
            }
        }
    }

    /** The link dropped: reconnects while the file is not all sent and tries are left. */
    internal fun onDisconnected(handler: Handler?) {
        worker.post {
            if (handler != null) this.handler = handler
            transferring = false
            gatt = null
            characteristic = null
            if (finished) return@post
            if (reconnects < retryCount) {
                reconnects++
                step("link lost, reconnect $reconnects")
                this.handler?.sendEmptyMessageDelayed(UI_CMD_RECONNECT, RECONNECT_DELAY_MS)
            } else {
                finished = true
                error("link lost, $reconnects reconnects tried")
            }
        }
    }

    private fun writeNext() {
        if (!transferring) return
        val gatt = gatt ?: return
        val target = characteristic ?: return
        val data = firmwareData ?: return
        if (offset >= data.size) {
            complete(gatt)
            return
        }
        val next = data.copyOfRange(offset, minOf(offset + maxOf(1, packetSize), data.size))
        packet = next
        if (!write(gatt, target, next)) retry("write at $offset refused")
    }

    @Suppress("DEPRECATION")
    private fun write(gatt: BluetoothGatt, target: BluetoothGattCharacteristic, value: ByteArray): Boolean = try {
        if (Build.VERSION.SDK_INT >= 33) {
            gatt.writeCharacteristic(target, value, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT) ==
                BluetoothStatusCodes.SUCCESS
        } else {
            target.writeType = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
            target.value = value
            gatt.writeCharacteristic(target)
        }
    } catch (e: SecurityException) {
        false
    }

    private fun advance() {
        val data = firmwareData ?: return
        offset += packet?.size ?: 0
        attempts = 0
        val percent = (offset * 100L / data.size).toInt()
        if (percent != lastPercent && percent < 100) {
            lastPercent = percent
            send(UI_CMD_UPDATE_PROGRESS, percent)
            send(UI_CMD_UPDATE_TIMER_COUNTE, elapsed())
        }
        worker.postDelayed({ writeNext() }, writeDelay.toLong())
    }

    private fun retry(reason: String) {
        attempts++
        if (attempts > retryCount) {
            gatt?.let { fail(it, reason) }
            return
        }
        AppLogger.log("PXI $reason, try $attempts of $retryCount")
        worker.postDelayed({ writeNext() }, writeDelay.toLong())
    }

    private fun complete(gatt: BluetoothGatt) {
        transferring = false
        finished = true
        step("done in ${elapsed()}")
        send(UI_CMD_UPDATE_PROGRESS, 100)
        close(gatt)
    }

    private fun fail(gatt: BluetoothGatt, reason: String) {
        transferring = false
        finished = true
        error(reason)
        close(gatt)
    }

    private fun close(gatt: BluetoothGatt) {
        this.gatt = null
        characteristic = null
        try {
            gatt.disconnect()
            gatt.close()
        } catch (e: SecurityException) {
            AppLogger.log("PXI close: $e")
        }
    }

    private fun elapsed(): String = "${(SystemClock.elapsedRealtime() - startTime) / 1000}s"

    private fun step(text: String) = send(UI_CMD_UPDATE_OTA_STEP, text)

    private fun error(text: String) = send(UI_CMD_UPDATE_ERROR_MSG, text)

    private fun send(what: Int, obj: Any) {
        handler?.obtainMessage(what, obj)?.sendToTarget() ?: AppLogger.log("PXI $what $obj")
    }

    private fun uuid(value: String): UUID =
        if (value.length <= 8) {
            UUID.fromString(String.format(Locale.ROOT, "%08x-0000-1000-8000-00805f9b34fb", value.toLong(16)))
        } else {
            UUID.fromString(value)
        }

    companion object {
        private const val UI_CMD_UPDATE_OTA_STEP = 0
        private const val UI_CMD_UPDATE_ERROR_MSG = 1
        private const val UI_CMD_UPDATE_TIMER_COUNTE = 4
        private const val UI_CMD_RECONNECT = 5
        private const val UI_CMD_UPDATE_PROGRESS = 8
        private const val RECONNECT_DELAY_MS = 1000L

        private val instance = OtaHelper()

        @JvmStatic
        fun getInstance(): OtaHelper = instance
    }
}
