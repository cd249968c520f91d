// Stand-in for the FitCloud watch SDK. The watch is a device; this stand-in answers from the simulated
// watch (simwatch.SimulatedWatch). Written from the app's calls alone.
package com.htsmart.wristband2.packet;

import com.htsmart.wristband2.bean.WristbandConfig;
import com.htsmart.wristband2.bean.data.BloodPressureData;
import com.htsmart.wristband2.bean.data.EcgData;
import com.htsmart.wristband2.bean.data.HeartRateData;
import com.htsmart.wristband2.bean.data.OxygenData;
import com.htsmart.wristband2.bean.data.RespiratoryRateData;
import com.htsmart.wristband2.bean.data.SleepData;
import com.htsmart.wristband2.bean.data.SleepItemData;
import com.htsmart.wristband2.bean.data.SportData;
import com.htsmart.wristband2.bean.data.SportItem;
import com.htsmart.wristband2.bean.data.StepData;
import com.htsmart.wristband2.bean.data.TemperatureData;
import com.htsmart.wristband2.bean.data.TotalData;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the records of a SyncDataRaw batch. Numbers are little-endian; times are whole seconds
 * since 1970 (unsigned 32-bit), read as milliseconds; distances come in metres and calories in
 * cal (a thousandth of a kcal), read as km and kcal.
 * <pre>
 * TYPE_STEP (1)              16 bytes a record: time u32, steps i32, distance i32, calories i32
 * TYPE_SLEEP (2)             a record a night: start u32, count u16, then count segments of 9 bytes:
 *                            start u32, end u32, status u8 (1 deep, 2 light, 3 awake)
 * TYPE_HEART_RATE (3)        5 bytes: time u32, beats a minute u8
 * TYPE_OXYGEN (4)            5 bytes: time u32, saturation % u8
 * TYPE_BLOOD_PRESSURE (5)    6 bytes: time u32, systolic u8, diastolic u8 (mmHg)
 * TYPE_RESPIRATORY_RATE (6)  5 bytes: time u32, breaths a minute u8
 * TYPE_ECG (7)               a record a measurement: time u32, sample rate u16, count u16, count samples i16
 * TYPE_SPORT (16)            a record a session: start u32, duration s u32, sport type u8, count u16,
 *                            then count stretches of 13 bytes: heart rate u8, steps i32, distance i32, calories i32
 * TYPE_TEMPERATURE (17)      6 bytes: time u32, body temperature i16 (hundredths of a °C)
 * TYPE_TOTAL (-1)            13 bytes: steps i32, distance i32, calories i32, heart rate u8
 * </pre>
 * Steps, sleep and sport are read with the watch's config; without one there is nothing to read
 * them by and the answer is null. A batch that ends inside a record is malformed
 * (IllegalArgumentException).
 */
public final class SyncDataParser {
    static final int STEP_SIZE = 16;
    static final int SLEEP_HEADER_SIZE = 6;
    static final int SLEEP_SEGMENT_SIZE = 9;
    static final int HEART_RATE_SIZE = 5;
    static final int OXYGEN_SIZE = 5;
    static final int BLOOD_PRESSURE_SIZE = 6;
    static final int RESPIRATORY_RATE_SIZE = 5;
    static final int SPORT_HEADER_SIZE = 11;
    static final int SPORT_ITEM_SIZE = 13;
    static final int TEMPERATURE_SIZE = 6;
    static final int TOTAL_SIZE = 13;

    private SyncDataParser() {
    }

    public static List<StepData> parserStepData(byte[] datas, WristbandConfig config) {
        if (config == null) return null;
        ByteBuffer in = records(datas, STEP_SIZE);
        List<StepData> list = new ArrayList<>();
        while (in.hasRemaining()) {
            long time = time(in);
            int steps = in.getInt();
            int meters = in.getInt();
            int cal = in.getInt();
            list.add(new StepData(time, steps, meters / 1000f, cal / 1000f));
        }
        return list;
    }

    public static List<SleepData> parserSleepData(byte[] datas, WristbandConfig config) {
        if (config == null) return null;
        ByteBuffer in = buffer(datas);
        List<SleepData> list = new ArrayList<>();
        try {
            while (in.hasRemaining()) {
                long start = time(in);
                int count = u16(in);
                List<SleepItemData> items = new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    long from = time(in);
                    long to = time(in);
                    items.add(new SleepItemData(u8(in), from, to));
                }
                list.add(new SleepData(start, items));
            }
        } catch (BufferUnderflowException e) {
            throw malformed("sleep", datas);
        }
        return list;
    }

    public static List<SportData> parserSportData(byte[] datas, WristbandConfig config) {
        if (config == null) return null;
        ByteBuffer in = buffer(datas);
        List<SportData> list = new ArrayList<>();
        try {
            while (in.hasRemaining()) {
                long start = time(in);
                int duration = in.getInt();
                int type = u8(in);
                int count = u16(in);
                List<SportItem> items = new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    int heartRate = u8(in);
                    int steps = in.getInt();
                    int meters = in.getInt();
                    int cal = in.getInt();
                    items.add(new SportItem(heartRate, steps, meters / 1000f, cal / 1000f));
                }
                list.add(new SportData(start, type, duration, items));
            }
        } catch (BufferUnderflowException e) {
            throw malformed("sport", datas);
        }
        return list;
    }

    public static List<HeartRateData> parserHeartRateData(byte[] datas) {
        ByteBuffer in = records(datas, HEART_RATE_SIZE);
        List<HeartRateData> list = new ArrayList<>();
        while (in.hasRemaining()) list.add(new HeartRateData(time(in), u8(in)));
        return list;
    }

    public static List<OxygenData> parserOxygenData(byte[] datas) {
        ByteBuffer in = records(datas, OXYGEN_SIZE);
        List<OxygenData> list = new ArrayList<>();
        while (in.hasRemaining()) list.add(new OxygenData(time(in), u8(in)));
        return list;
    }

    public static List<BloodPressureData> parserBloodPressureData(byte[] datas) {
        ByteBuffer in = records(datas, BLOOD_PRESSURE_SIZE);
        List<BloodPressureData> list = new ArrayList<>();
        while (in.hasRemaining()) {
            long time = time(in);
            int sbp = u8(in);
            list.add(new BloodPressureData(time, sbp, u8(in)));
        }
        return list;
    }

    public static List<TemperatureData> parserTemperatureData(byte[] datas) {
        ByteBuffer in = records(datas, TEMPERATURE_SIZE);
        List<TemperatureData> list = new ArrayList<>();
        while (in.hasRemaining()) {
            long time = time(in);
            list.add(new TemperatureData(time, in.getShort() / 100f));
        }
        return list;
    }

    public static List<RespiratoryRateData> parserRespiratoryRateData(byte[] datas) {
        ByteBuffer in = records(datas, RESPIRATORY_RATE_SIZE);
        List<RespiratoryRateData> list = new ArrayList<>();
        while (in.hasRemaining()) list.add(new RespiratoryRateData(time(in), u8(in)));
        return list;
    }

    public static List<EcgData> parserEcgData(byte[] datas) {
        ByteBuffer in = buffer(datas);
        List<EcgData> list = new ArrayList<>();
        try {
            while (in.hasRemaining()) {
                long time = time(in);
                int sampleRate = u16(in);
                int[] samples = new int[u16(in)];
                for (int i = 0; i < samples.length; i++) samples[i] = in.getShort();
                list.add(new EcgData(time, sampleRate, samples));
            }
        } catch (BufferUnderflowException e) {
            throw malformed("ECG", datas);
        }
        return list;
    }

    public static TotalData parserTotalData(byte[] datas) {
        ByteBuffer in = buffer(datas);
        if (in.remaining() != TOTAL_SIZE) throw malformed("total", datas);
        int steps = in.getInt();
        int meters = in.getInt();
        int cal = in.getInt();
        return new TotalData(steps, meters, cal, u8(in));
    }

    // ---- reading

    private static ByteBuffer buffer(byte[] datas) {
        return ByteBuffer.wrap(datas == null ? new byte[0] : datas).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** The batch as records of [size] bytes each. */
    private static ByteBuffer records(byte[] datas, int size) {
        ByteBuffer in = buffer(datas);
        if (in.remaining() % size != 0) throw malformed("records of " + size + " bytes", datas);
        return in;
    }

    private static long time(ByteBuffer in) {
        return (in.getInt() & 0xFFFFFFFFL) * 1000L;
    }

    private static int u16(ByteBuffer in) {
        return in.getShort() & 0xFFFF;
    }

    private static int u8(ByteBuffer in) {
        return in.get() & 0xFF;
    }

    private static IllegalArgumentException malformed(String what, byte[] datas) {
        return new IllegalArgumentException("malformed " + what + ": " + (datas == null ? 0 : datas.length) + " bytes");
    }
}
