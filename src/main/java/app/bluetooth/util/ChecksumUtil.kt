package app.bluetooth.util

import java.util.zip.CRC32

/** Checksums of the watch protocol. */
object ChecksumUtil {

    /** The CRC-32 of [data], low byte first. */
    @JvmStatic
    fun checksum(data: ByteArray): ByteArray {
        val value = CRC32().apply { update(data) }.value
        return ByteArray(4) { (value ushr (8 * it)).toByte() }
    }
}
