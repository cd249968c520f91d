package app.bluetooth.util

import java.util.concurrent.atomic.AtomicInteger

/**
 * The own protocol's frames. A frame is an 8-byte header and a body:
 *  - header: 0xBA, flags (bits 6–7 set while more frames of the message follow), the body's
 *    length (2 bytes, big-endian), the low 16 bits of the body's CRC-32, a sequence number
 *    (2 bytes) that the watch's answer echoes;
 *  - body: main command, kind (0 a command or data, 1 a bare acknowledgement), sub command,
 *    then the payload.
 * So main is byte 8 and sub byte 10 of a frame.
 */
object ByteUtils {

    const val HEADER = 0xBA
    const val HEADER_SIZE = 8
    const val KIND_DATA = 0
    const val KIND_ACK = 1

    private val sequence = AtomicInteger()

    /** The body of a command: main, kind 0, sub, payload. */
    @JvmStatic
    fun commandByOrder(main: Byte, sub: Byte, payload: ByteArray): ByteArray =
        byteArrayOf(main, KIND_DATA.toByte(), sub) + payload

    /** [body] framed with the next sequence number; [more] is 1 while further frames follow. */
    @JvmStatic
    fun wrap(body: ByteArray, more: Int): ByteArray = frame(body, more, sequence.incrementAndGet() and 0xFFFF)

    @JvmStatic
    fun frame(body: ByteArray, more: Int, sequence: Int): ByteArray {
        val crc = ChecksumUtil.checksum(body)
        val header = byteArrayOf(
            HEADER.toByte(), (more shl 6).toByte(), (body.size shr 8).toByte(), body.size.toByte(),
            crc[1], crc[0], (sequence shr 8).toByte(), sequence.toByte()
        )
        return header + body
    }
}
