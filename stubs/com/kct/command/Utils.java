// Stand-in for the KCT watch SDK. The watch is a device; this stand-in answers from the simulated
// watch (simwatch.SimulatedWatch). Written from the app's calls alone.
package com.kct.command;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

/**
 * Byte helpers of the KCT frames: joining parts, and a writer and a reader of frame bodies. Numbers
 * are big-endian and unsigned unless said; a string is its UTF-8 length (2 bytes) then its bytes.
 */
public final class Utils {
    private Utils() {
    }

    /** The parts one after the other; a null part counts as empty. */
    public static byte[] combine(byte[]... parts) {
        int length = 0;
        for (byte[] part : parts) if (part != null) length += part.length;
        byte[] all = new byte[length];
        int at = 0;
        for (byte[] part : parts) {
            if (part == null) continue;
            System.arraycopy(part, 0, all, at, part.length);
            at += part.length;
        }
        return all;
    }

    /** The CRC-32 of [bytes], as the watch checks a pushed file. */
    public static int crc32(byte[] bytes) {
        CRC32 crc = new CRC32();
        crc.update(bytes, 0, bytes.length);
        return (int) crc.getValue();
    }

    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02X", b & 0xFF));
        return sb.toString();
    }

    /** Builds a body. */
    public static final class Writer {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        public Writer u8(int value) {
            out.write(value & 0xFF);
            return this;
        }

        public Writer u16(int value) {
            out.write((value >>> 8) & 0xFF);
            out.write(value & 0xFF);
            return this;
        }

        public Writer u32(long value) {
            out.write((int) (value >>> 24) & 0xFF);
            out.write((int) (value >>> 16) & 0xFF);
            out.write((int) (value >>> 8) & 0xFF);
            out.write((int) value & 0xFF);
            return this;
        }

        /** Seconds since 1970 of [millis], in 4 bytes. */
        public Writer time(long millis) {
            return u32(millis / 1000L);
        }

        public Writer str(String value) {
            byte[] bytes = (value == null ? "" : value).getBytes(StandardCharsets.UTF_8);
            int length = Math.min(bytes.length, 0xFFFF);
            u16(length);
            out.write(bytes, 0, length);
            return this;
        }

        public Writer bytes(byte[] value) {
            out.write(value, 0, value.length);
            return this;
        }

        public byte[] toBytes() {
            return out.toByteArray();
        }
    }

    /** Reads a body; reading past its end throws IllegalArgumentException. */
    public static final class Reader {
        private final byte[] bytes;
        private int at;

        public Reader(byte[] bytes) {
            this.bytes = bytes;
        }

        private void need(int count) {
            if (at + count > bytes.length) {
                throw new IllegalArgumentException("body ends at " + bytes.length + ", needed " + (at + count));
            }
        }

        public int u8() {
            need(1);
            return bytes[at++] & 0xFF;
        }

        public int i8() {
            need(1);
            return bytes[at++];
        }

        public int u16() {
            need(2);
            int value = ((bytes[at] & 0xFF) << 8) | (bytes[at + 1] & 0xFF);
            at += 2;
            return value;
        }

        /** A signed 2-byte number. */
        public int i16() {
            return (short) u16();
        }

        public long u32() {
            need(4);
            long value = ((long) (bytes[at] & 0xFF) << 24) | ((bytes[at + 1] & 0xFF) << 16)
                    | ((bytes[at + 2] & 0xFF) << 8) | (bytes[at + 3] & 0xFF);
            at += 4;
            return value;
        }

        /** A time written by {@link Writer#time}, in milliseconds. */
        public long time() {
            return u32() * 1000L;
        }

        public String str() {
            int length = u16();
            need(length);
            String value = new String(bytes, at, length, StandardCharsets.UTF_8);
            at += length;
            return value;
        }

        public byte[] rest() {
            byte[] rest = new byte[bytes.length - at];
            System.arraycopy(bytes, at, rest, 0, rest.length);
            at = bytes.length;
            return rest;
        }

        public int remaining() {
            return bytes.length - at;
        }
    }
}
