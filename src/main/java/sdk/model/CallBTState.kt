package sdk.model

/** The watch's call (classic) Bluetooth: its state (0 ready to pair), address and name. */
class CallBTState {
    var callBTStatus = 0
    var callBTMac: String = ""
    var callBTName: String = ""

    override fun toString() = "CallBTState(status=$callBTStatus, mac=$callBTMac, name=$callBTName)"
}
