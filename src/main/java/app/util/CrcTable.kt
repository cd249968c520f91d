package app.util

/** The CRC-32 lookup table (reflected polynomial 0xEDB88320), for the dial file checksums. */
object CrcTable {

    @JvmField
    val table: IntArray = IntArray(256) { n ->
        var c = n
        repeat(8) { c = if (c and 1 != 0) (c ushr 1) xor 0xEDB88320.toInt() else c ushr 1 }
        c
    }
}
