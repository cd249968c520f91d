package app.ble

import java.util.UUID

/** The services each watch family advertises, and the own protocol's GATT characteristics. */
object BleConst {

    private fun uuid16(value: Int): UUID = UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", value))

    @JvmField val OPLAYER_SERVICE_UUID: UUID = uuid16(0xFFA0)
    @JvmField val OPLAYER_WRITE_UUID: UUID = uuid16(0xFFA1)
    @JvmField val OPLAYER_NOTIFY_UUID: UUID = uuid16(0xFFA2)
    /** Advertised beside the own service while the watch waits for a firmware update. */
    @JvmField val DFU_SERVICE_UUID: UUID = uuid16(0xFE59)
    @JvmField val FUNDO_SERVICE_UUID: UUID = uuid16(0xFFB0)
    @JvmField val FUNDO_DFU_SERVICE_UUID: UUID = uuid16(0xFFB8)
    @JvmField val FITCLOUD_SERVICE_UUID: UUID = uuid16(0xFFC0)
    @JvmField val CRP_SERVICE_UUID: UUID = uuid16(0xFFD0)
    /** The client characteristic configuration descriptor that turns notifications on. */
    @JvmField val CCCD_UUID: UUID = uuid16(0x2902)
}
