package app.firmware.update

/**
 * State of the PXI firmware link shared between its pieces: whether a GATT connection is being
 * opened (ConnectGattTask sets it, the GATT callback clears it) and the address of the watch the
 * flash runs on, which UiMessageHandler reconnects to after a drop.
 */
object IPCConstant {
    @Volatile
    var connecting: Boolean = false

    @Volatile
    var address: String = ""
}
