package app.bluetooth

/** A message the watch sent, decoded: its main and sub command and its values. */
fun interface CommandListener {
    fun onCommand(main: Byte, sub: Byte, obj: Any)
}
