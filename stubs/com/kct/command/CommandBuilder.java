// Stand-in for the KCT watch SDK. The watch is a device; this stand-in answers from the simulated
// watch (simwatch.SimulatedWatch). Written from the app's calls alone.
package com.kct.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The KCT command frame: a (main, sub, body) triple as it travels over the link.
 *
 * <pre>
 *   0xAB | main | sub | body length (2 bytes) | body | checksum
 * </pre>
 *
 * The checksum is the low byte of the sum of every byte from main to the end of the body. The
 * watch answers a request under the request's main type with the high bit set ({@link #ANSWER});
 * what the watch starts itself comes under {@link #WATCH_EVENT}. The bodies of each command are
 * listed with {@link CommandParser}. The link carries a frame in pieces; {@link Assembler} puts
 * them back together.
 */
public class CommandBuilder {
    public static final byte MAGIC = (byte) 0xAB;
    /** Magic, main, sub and the two length bytes. */
    public static final int HEADER_LENGTH = 5;
    public static final int MAX_BODY = 0xFFFF;

    /** Settings the app sends. */
    public static final byte SET = 0x01;
    public static final byte SET_TIME = 0x01;
    public static final byte SET_HOUR_FORMAT = 0x02;
    public static final byte SET_USER = 0x03;
    public static final byte SET_ALARMS = 0x04;

    /** Things the app makes the watch do. */
    public static final byte CONTROL = 0x02;
    public static final byte CONTROL_FIND_DEVICE = 0x01;
    public static final byte CONTROL_RESET = 0x02;
    public static final byte CONTROL_NOTIFICATION = 0x03;

    /** What the app asks; the watch answers under (QUERY | ANSWER, same sub). */
    public static final byte QUERY = 0x03;
    public static final byte QUERY_BATTERY = 0x01;
    public static final byte QUERY_VERSION = 0x02;
    public static final byte QUERY_STEPS = 0x10;
    public static final byte QUERY_SLEEP = 0x11;
    public static final byte QUERY_HEART_RATE = 0x12;
    public static final byte QUERY_BLOOD_PRESSURE = 0x13;
    public static final byte QUERY_BLOOD_OXYGEN = 0x14;
    public static final byte QUERY_TEMPERATURE = 0x15;
    public static final byte QUERY_SPORT = 0x16;
    public static final byte QUERY_DIAL_STORE = 0x20;

    /** What the wearer starts on the watch (watch to app only). */
    public static final byte WATCH_EVENT = (byte) 0x84;
    public static final byte EVENT_FIND_PHONE = 0x01;
    public static final byte EVENT_TAKE_PHOTO = 0x02;
    public static final byte EVENT_MUSIC = 0x03;
    public static final byte EVENT_VOLUME = 0x04;
    public static final int MUSIC_PLAY_PAUSE = 0;
    public static final int MUSIC_NEXT = 1;
    public static final int MUSIC_PREVIOUS = 2;

    /** A file pushed to the watch; the watch answers under (FILE | ANSWER, same sub). */
    public static final byte FILE = 0x05;
    public static final byte FILE_START = 0x01;
    public static final byte FILE_PACKET = 0x02;
    public static final byte FILE_END = 0x03;
    public static final int TARGET_DIAL = 1;
    public static final int TARGET_FIRMWARE = 2;

    /** Set on the main type of what the watch sends. */
    public static final int ANSWER = 0x80;

    /** One decoded frame. */
    public static final class Frame {
        public final byte main;
        public final byte sub;
        public final byte[] body;

        public Frame(byte main, byte sub, byte[] body) {
            this.main = main;
            this.sub = sub;
            this.body = body == null ? new byte[0] : body;
        }

        /** Whether the watch sent it. */
        public boolean fromWatch() {
            return (main & ANSWER) != 0;
        }

        @Override
        public String toString() {
            return String.format("Frame(%02X %02X, %d bytes)", main & 0xFF, sub & 0xFF, body.length);
        }
    }

    /** The frame of [body] under [main] and [sub]. */
    public byte[] build(byte main, byte sub, byte[] body) {
        byte[] data = body == null ? new byte[0] : body;
        if (data.length > MAX_BODY) throw new IllegalArgumentException("body of " + data.length + " bytes");
        byte[] frame = new byte[HEADER_LENGTH + data.length + 1];
        frame[0] = MAGIC;
        frame[1] = main;
        frame[2] = sub;
        frame[3] = (byte) (data.length >>> 8);
        frame[4] = (byte) data.length;
        System.arraycopy(data, 0, frame, HEADER_LENGTH, data.length);
        frame[frame.length - 1] = checksum(frame, 1, frame.length - 1);
        return frame;
    }

    /** [frame] as one whole frame, or null when it is not one (wrong start, length or checksum). */
    public static Frame parse(byte[] frame) {
        if (frame == null || frame.length < HEADER_LENGTH + 1 || frame[0] != MAGIC) return null;
        int length = ((frame[3] & 0xFF) << 8) | (frame[4] & 0xFF);
        if (frame.length != HEADER_LENGTH + length + 1) return null;
        if (checksum(frame, 1, frame.length - 1) != frame[frame.length - 1]) return null;
        return new Frame(frame[1], frame[2], Arrays.copyOfRange(frame, HEADER_LENGTH, HEADER_LENGTH + length));
    }

    private static byte checksum(byte[] bytes, int from, int to) {
        int sum = 0;
        for (int i = from; i < to; i++) sum += bytes[i] & 0xFF;
        return (byte) sum;
    }

    // ---- the app's commands (bodies as CommandParser reads them)

    /** The phone's time and its offset from UTC. */
    public byte[] setTime(long millis, int utcOffsetMinutes) {
        return build(SET, SET_TIME, new Utils.Writer().time(millis).u16(utcOffsetMinutes).toBytes());
    }

    public byte[] setHourFormat(boolean is12) {
        return build(SET, SET_HOUR_FORMAT, new Utils.Writer().u8(is12 ? 12 : 24).toBytes());
    }

    /** [gender] 1 male, 0 female; [weightKg] travels in tenths. */
    public byte[] setUserInfo(int gender, int age, int heightCm, float weightKg, int stepGoal) {
        return build(SET, SET_USER, new Utils.Writer().u8(gender).u8(age).u16(heightCm)
                .u16(Math.round(weightKg * 10)).u32(stepGoal).toBytes());
    }

    /** The watch's whole alarm list; [repeat] of each has bit 0 for the first day of the week. */
    public byte[] setAlarms(List<Alarm> alarms) {
        Utils.Writer body = new Utils.Writer().u8(alarms.size());
        for (Alarm alarm : alarms) {
            body.u8(alarm.enable ? 1 : 0).u8(alarm.hour).u8(alarm.minute).u8(alarm.repeat);
        }
        return build(SET, SET_ALARMS, body.toBytes());
    }

    public byte[] findDevice() {
        return build(CONTROL, CONTROL_FIND_DEVICE, null);
    }

    public byte[] reset() {
        return build(CONTROL, CONTROL_RESET, null);
    }

    /** A phone notification: the app it came from, its title and text. */
    public byte[] notification(String app, String title, String text) {
        return build(CONTROL, CONTROL_NOTIFICATION, new Utils.Writer().str(app).str(title).str(text).toBytes());
    }

    /** A query without arguments (battery, version, dial store). */
    public byte[] query(byte sub) {
        return build(QUERY, sub, null);
    }

    /** The records of kind [sub] taken at or after [sinceMillis]. */
    public byte[] queryRecords(byte sub, long sinceMillis) {
        return build(QUERY, sub, new Utils.Writer().time(Math.max(0L, sinceMillis)).toBytes());
    }

    public byte[] fileStart(int target, int size, int crc, String name) {
        return build(FILE, FILE_START, new Utils.Writer().u8(target).u32(size).u32(crc & 0xFFFFFFFFL).str(name).toBytes());
    }

    /** One packet of the file, as FunDo.Packet writes it. */
    public byte[] filePacket(byte[] packet) {
        return build(FILE, FILE_PACKET, packet);
    }

    public byte[] fileEnd() {
        return build(FILE, FILE_END, null);
    }

    /** An alarm of {@link #setAlarms}. */
    public static final class Alarm {
        public final boolean enable;
        public final int hour, minute, repeat;

        public Alarm(boolean enable, int hour, int minute, int repeat) {
            this.enable = enable;
            this.hour = hour;
            this.minute = minute;
            this.repeat = repeat;
        }
    }

    /**
     * Puts frames back together from the pieces the link carries. Bytes that cannot start a frame,
     * and frames whose checksum fails, are dropped.
     */
    public static final class Assembler {
        private byte[] buffer = new byte[0];

        public List<Frame> feed(byte[] piece) {
            buffer = Utils.combine(buffer, piece);
            List<Frame> frames = new ArrayList<>();
            while (true) {
                int start = 0;
                while (start < buffer.length && buffer[start] != MAGIC) start++;
                if (start > 0) buffer = Arrays.copyOfRange(buffer, start, buffer.length);
                if (buffer.length < HEADER_LENGTH) break;
                int total = HEADER_LENGTH + (((buffer[3] & 0xFF) << 8) | (buffer[4] & 0xFF)) + 1;
                if (buffer.length < total) break;
                Frame frame = parse(Arrays.copyOfRange(buffer, 0, total));
                if (frame == null) {
                    // Not a frame after all: look for the next start after this byte.
                    buffer = Arrays.copyOfRange(buffer, 1, buffer.length);
                    continue;
                }
                frames.add(frame);
                buffer = Arrays.copyOfRange(buffer, total, buffer.length);
            }
            return frames;
        }

        public void clear() {
            buffer = new byte[0];
        }
    }
}
