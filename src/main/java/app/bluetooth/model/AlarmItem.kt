package app.bluetooth.model

/** One alarm as the watch keeps it: on or off, time, repeat days ("1111100" from Monday), type. */
data class AlarmItem(val open: Boolean, val hour: Byte, val minute: Byte, val repeat: String?, val type: Byte)
