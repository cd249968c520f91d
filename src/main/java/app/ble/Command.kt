package app.ble

/** One frame waiting to be written to the watch. */
class Command(@JvmField val data: ByteArray)
