package app.constants

/**
 * MessageEvent types. [EVENT_KEY] is BleService's command channel: the message names the command
 * for the connected watch ("TODAY_QUERY" with the date as data, "SWITCH_HOUR_TYPE",
 * "DEVICE_RESET", "FIND_DEVICE", "QUERY_BATTERY"); [DEVICE_RESET] and [SETTINGS] are the same
 * channel under the names its senders use.
 */
object EventKeys {
    const val EVENT_KEY = "DEVICE_COMMAND"
    const val DEVICE_RESET = EVENT_KEY
    const val SETTINGS = EVENT_KEY

    /** The watch's camera remote; the message "END_CAMERA" closes the camera screen. */
    const val CAMERA_MESSAGE = "CAMERA_MESSAGE"
}
