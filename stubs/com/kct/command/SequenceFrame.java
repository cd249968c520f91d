// Stand-in for the KCT watch SDK. The watch is a device; this stand-in answers from the simulated
// watch (simwatch.SimulatedWatch). Written from the app's calls alone.
package com.kct.command;

import java.util.Arrays;

/**
 * The numbered header that opens each packet of a pushed file:
 *
 * <pre>
 *   sequence (2 bytes) | header length (1 byte) | header
 * </pre>
 *
 * The packet's data follows it (Utils.combine(SequenceFrame.build(n, header), data)). The watch
 * expects the numbers in order from 0 and acknowledges each.
 */
public final class SequenceFrame {
    public static final int PREFIX_LENGTH = 3;

    private SequenceFrame() {
    }

    public static byte[] build(int sequence, byte[] header) {
        byte[] head = header == null ? new byte[0] : header;
        if (head.length > 0xFF) throw new IllegalArgumentException("header of " + head.length + " bytes");
        byte[] frame = new byte[PREFIX_LENGTH + head.length];
        frame[0] = (byte) (sequence >>> 8);
        frame[1] = (byte) sequence;
        frame[2] = (byte) head.length;
        System.arraycopy(head, 0, frame, PREFIX_LENGTH, head.length);
        return frame;
    }

    /** The sequence number of [packet] (0 to 65535). */
    public static int sequence(byte[] packet) {
        check(packet);
        return ((packet[0] & 0xFF) << 8) | (packet[1] & 0xFF);
    }

    public static byte[] header(byte[] packet) {
        check(packet);
        return Arrays.copyOfRange(packet, PREFIX_LENGTH, PREFIX_LENGTH + (packet[2] & 0xFF));
    }

    /** What follows the header. */
    public static byte[] payload(byte[] packet) {
        check(packet);
        return Arrays.copyOfRange(packet, PREFIX_LENGTH + (packet[2] & 0xFF), packet.length);
    }

    private static void check(byte[] packet) {
        if (packet == null || packet.length < PREFIX_LENGTH || packet.length < PREFIX_LENGTH + (packet[2] & 0xFF)) {
            throw new IllegalArgumentException("not a sequence frame");
        }
    }
}
