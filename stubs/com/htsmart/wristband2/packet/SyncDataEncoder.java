// Stand-in for the FitCloud watch SDK. The watch is a device; this stand-in answers from the simulated
// watch (simwatch.SimulatedWatch). Written from the app's calls alone.
package com.htsmart.wristband2.packet;

import com.htsmart.wristband2.bean.data.SleepItemData;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import simwatch.SimulatedWatch;

/**
 * The watch's side of a sync: writes the simulated watch's records in the layouts SyncDataParser
 * reads (see there), oldest first.
 */
public final class SyncDataEncoder {
    /** A night ends where the watch saw no sleep for longer than this. */
    private static final long NIGHT_GAP_MS = 3 * 3600_000L;
    /** The watch keeps a sport session in stretches of this many seconds (the last may be shorter). */
    private static final int SPORT_ITEM_SECONDS = 60;

    /**
     * The watch's sport codes by the app's sport types, which the simulated watch's records use:
     * {app type, watch code}.
     */
    private static final int[][] SPORT_CODES = {
            {6, 1}, {2, 5}, {3, 9}, {1, 13}, {4, 17}, {10, 21}, {7, 25}, {8, 29}, {18, 37}, {15, 41},
            {13, 45}, {12, 49}, {17, 53}, {16, 69}, {9, 73}, {20, 89},
    };

    private SyncDataEncoder() {
    }

    public static byte[] steps(List<SimulatedWatch.Steps> steps) {
        List<SimulatedWatch.Steps> sorted = new ArrayList<>(steps);
        sorted.sort(Comparator.comparingLong(s -> s.time));
        ByteBuffer out = buffer(sorted.size() * SyncDataParser.STEP_SIZE);
        for (SimulatedWatch.Steps s : sorted) {
            putTime(out, s.time);
            out.putInt(s.steps);
            out.putInt(s.distanceMeters);
            out.putInt(s.calories * 1000);
        }
        return out.array();
    }

    /** Segments follow each other into one night until a gap longer than three hours. */
    public static byte[] sleep(List<SimulatedWatch.Sleep> segments) {
        List<SimulatedWatch.Sleep> sorted = new ArrayList<>(segments);
        sorted.sort(Comparator.comparingLong(s -> s.start));
        List<List<SimulatedWatch.Sleep>> nights = new ArrayList<>();
        long lastEnd = Long.MIN_VALUE;
        for (SimulatedWatch.Sleep s : sorted) {
            if (nights.isEmpty() || s.start - lastEnd > NIGHT_GAP_MS) nights.add(new ArrayList<>());
            nights.get(nights.size() - 1).add(s);
            lastEnd = Math.max(lastEnd, end(s));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (List<SimulatedWatch.Sleep> night : nights) {
            int count = Math.min(night.size(), 0xFFFF);
            ByteBuffer out = buffer(SyncDataParser.SLEEP_HEADER_SIZE + count * SyncDataParser.SLEEP_SEGMENT_SIZE);
            putTime(out, night.get(0).start);
            out.putShort((short) count);
            for (SimulatedWatch.Sleep s : night.subList(0, count)) {
                putTime(out, s.start);
                putTime(out, end(s));
                out.put((byte) sleepStatus(s.state));
            }
            bytes.write(out.array(), 0, out.capacity());
        }
        return bytes.toByteArray();
    }

    public static byte[] heartRates(List<SimulatedWatch.Reading> readings) {
        return oneByteReadings(readings, SyncDataParser.HEART_RATE_SIZE);
    }

    public static byte[] oxygen(List<SimulatedWatch.Reading> readings) {
        return oneByteReadings(readings, SyncDataParser.OXYGEN_SIZE);
    }

    public static byte[] bloodPressures(List<SimulatedWatch.Reading> readings) {
        List<SimulatedWatch.Reading> sorted = sorted(readings);
        ByteBuffer out = buffer(sorted.size() * SyncDataParser.BLOOD_PRESSURE_SIZE);
        for (SimulatedWatch.Reading r : sorted) {
            putTime(out, r.time);
            out.put((byte) u8(r.value));
            out.put((byte) u8(r.value2));
        }
        return out.array();
    }

    public static byte[] temperatures(List<SimulatedWatch.Reading> readings) {
        List<SimulatedWatch.Reading> sorted = sorted(readings);
        ByteBuffer out = buffer(sorted.size() * SyncDataParser.TEMPERATURE_SIZE);
        for (SimulatedWatch.Reading r : sorted) {
            putTime(out, r.time);
            out.putShort((short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(r.decimal * 100))));
        }
        return out.array();
    }

    /**
     * Each session in stretches of a minute; its steps, distance and calories are shared out over
     * them (their sums are the session's), each at the session's average heart rate.
     */
    public static byte[] sports(List<SimulatedWatch.Sport> sports) {
        List<SimulatedWatch.Sport> sorted = new ArrayList<>(sports);
        sorted.sort(Comparator.comparingLong(s -> s.start));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (SimulatedWatch.Sport s : sorted) {
            int seconds = Math.max(0, s.seconds);
            int count = Math.min(Math.max(1, (seconds + SPORT_ITEM_SECONDS - 1) / SPORT_ITEM_SECONDS), 0xFFFF);
            ByteBuffer out = buffer(SyncDataParser.SPORT_HEADER_SIZE + count * SyncDataParser.SPORT_ITEM_SIZE);
            putTime(out, s.start);
            out.putInt(seconds);
            out.put((byte) sportCode(s.type));
            out.putShort((short) count);
            for (int i = 0; i < count; i++) {
                out.put((byte) u8(s.avgHeartRate));
                out.putInt(share(s.steps, count, i));
                out.putInt(share(s.distanceMeters, count, i));
                out.putInt(share(s.calories * 1000L, count, i));
            }
            bytes.write(out.array(), 0, out.capacity());
        }
        return bytes.toByteArray();
    }

    /** Today's steps, distance and calories so far and today's latest heart rate, as of [now]. */
    public static byte[] total(SimulatedWatch watch, long now) {
        long from = dayStart(now);
        long to = from + 24 * 3600_000L;
        int steps = 0, meters = 0;
        long cal = 0;
        for (SimulatedWatch.Steps s : watch.steps) {
            if (s.time < from || s.time >= to) continue;
            steps += s.steps;
            meters += s.distanceMeters;
            cal += s.calories * 1000L;
        }
        SimulatedWatch.Reading latest = null;
        for (SimulatedWatch.Reading r : watch.heartRates) {
            if (r.time < from || r.time >= to) continue;
            if (latest == null || r.time >= latest.time) latest = r;
        }
        ByteBuffer out = buffer(SyncDataParser.TOTAL_SIZE);
        out.putInt(steps);
        out.putInt(meters);
        out.putInt((int) Math.min(Integer.MAX_VALUE, cal));
        out.put((byte) (latest == null ? 0 : u8(latest.value)));
        return out.array();
    }

    // ---- helpers

    /** Records of [size] bytes: the time and the value in one byte. */
    private static byte[] oneByteReadings(List<SimulatedWatch.Reading> readings, int size) {
        List<SimulatedWatch.Reading> sorted = sorted(readings);
        ByteBuffer out = buffer(sorted.size() * size);
        for (SimulatedWatch.Reading r : sorted) {
            putTime(out, r.time);
            out.put((byte) u8(r.value));
        }
        return out.array();
    }

    private static List<SimulatedWatch.Reading> sorted(List<SimulatedWatch.Reading> readings) {
        List<SimulatedWatch.Reading> sorted = new ArrayList<>(readings);
        sorted.sort(Comparator.comparingLong(r -> r.time));
        return sorted;
    }

    private static ByteBuffer buffer(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static void putTime(ByteBuffer out, long millis) {
        out.putInt((int) Math.max(0L, Math.min(0xFFFFFFFFL, millis / 1000L)));
    }

    private static long end(SimulatedWatch.Sleep s) {
        return s.start + s.minutes * 60_000L;
    }

    /** Watch states 0 deep, 1 light, 2 awake. */
    private static int sleepStatus(int state) {
        switch (state) {
            case 0: return SleepItemData.STATUS_DEEP;
            case 2: return SleepItemData.STATUS_AWAKE;
            default: return SleepItemData.STATUS_LIGHT;
        }
    }

    /** 0 for a sport the watch has no code for. */
    private static int sportCode(int appType) {
        for (int[] code : SPORT_CODES) if (code[0] == appType) return code[1];
        return 0;
    }

    /** Part [index] of [total] cut into [count] parts that add up to it. */
    private static int share(long total, int count, int index) {
        return (int) (total * (index + 1) / count - total * index / count);
    }

    private static int u8(int value) {
        return Math.max(0, Math.min(255, value));
    }

    private static long dayStart(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
