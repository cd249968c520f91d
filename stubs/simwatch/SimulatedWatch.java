// Stand-in for a watch (a device, not software this project can have): one simulated watch in
// memory. A run puts watches "nearby" and sets their records; the watch SDKs' stand-ins
// (com.crrepa, com.htsmart, com.kct, ...) and the own protocol's simulated peer connect to the
// watch by address, answer the app's queries from its records and keep what the app sends.
package simwatch;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimulatedWatch {

    /** Steps counted in one hour starting at [time]. */
    public static class Steps {
        public final long time;
        public final int steps, distanceMeters, calories;

        public Steps(long time, int steps, int distanceMeters, int calories) {
            this.time = time;
            this.steps = steps;
            this.distanceMeters = distanceMeters;
            this.calories = calories;
        }
    }

    /** One sleep segment: 0 deep, 1 light, 2 awake. */
    public static class Sleep {
        public final long start;
        public final int minutes, state;

        public Sleep(long start, int minutes, int state) {
            this.start = start;
            this.minutes = minutes;
            this.state = state;
        }
    }

    /** A reading at [time]: heart rate, oxygen, blood pressure (value over value2), temperature (decimal). */
    public static class Reading {
        public final long time;
        public final int value, value2;
        public final float decimal;

        public Reading(long time, int value, int value2, float decimal) {
            this.time = time;
            this.value = value;
            this.value2 = value2;
            this.decimal = decimal;
        }
    }

    /** A sport session recorded on the watch. */
    public static class Sport {
        public final long start;
        public final int seconds, type, steps, distanceMeters, calories, avgHeartRate;

        public Sport(long start, int seconds, int type, int steps, int distanceMeters, int calories, int avgHeartRate) {
            this.start = start;
            this.seconds = seconds;
            this.type = type;
            this.steps = steps;
            this.distanceMeters = distanceMeters;
            this.calories = calories;
            this.avgHeartRate = avgHeartRate;
        }
    }

    /** What the watch starts itself (find phone, camera, music, volume...). */
    public interface Listener {
        void onWatchAction(String action, int value);
    }

    public static final String FIND_PHONE = "find_phone";
    public static final String FIND_PHONE_END = "find_phone_end";
    public static final String TAKE_PHOTO = "take_photo";
    public static final String MUSIC_PLAY_PAUSE = "music_play_pause";
    public static final String MUSIC_NEXT = "music_next";
    public static final String MUSIC_PREVIOUS = "music_previous";
    public static final String VOLUME = "volume";

    private static final List<SimulatedWatch> NEARBY = new CopyOnWriteArrayList<>();

    /** The family's name as the app knows it ("DEVICE_CRP", "DEVICE_OPLAYER", ...). */
    public final String family;
    public final String name;
    /** "AA:BB:CC:DD:EE:FF". */
    public final String address;
    /** The 16-bit service UUID the watch advertises. */
    public final UUID serviceUuid;
    public int rssi = -60;
    public int battery = 80;
    public String firmwareVersion = "1.0.0";
    /** The own protocol's board family and platform number, as its firmware reports them. */
    public int braceletType = 0;
    public int platformCode = 1001;
    public boolean connected;
    /**
     * The per-app notification switches the watch keeps (bit 0 calls, 1 SMS, 2 QQ, ...), or -1
     * for a watch without them, which does not report its settings either.
     */
    public int notificationSwitches = -1;
    /**
     * The own protocol's function bits the watch reports: bit 0 heart rate, 1 blood pressure, 2
     * blood oxygen, 3 temperature, 7 watch faces, 10 contacts, 11 women's cycle, 12 AGPS, 13
     * pressure, 14 music info.
     */
    public int functions = 1;
    /** Its faces: the face protocol's version (1 keeps face slots), face and background support. */
    public int dialVersion = 0;
    public boolean dialSupport;
    public boolean dialBackground;
    /** The ids of its face slots: built-in faces, faces from the store, and the face it shows. */
    public final List<Long> presetDials = new CopyOnWriteArrayList<>();
    public final List<Long> customDials = new CopyOnWriteArrayList<>();
    public long currentDial;
    /** The screen's shape (0 square, 1 round) and size in pixels. */
    public int screenType = 0;
    public int screenWidth = 240;
    public int screenHeight = 240;

    public final List<Steps> steps = new CopyOnWriteArrayList<>();
    public final List<Sleep> sleep = new CopyOnWriteArrayList<>();
    public final List<Reading> heartRates = new CopyOnWriteArrayList<>();
    public final List<Reading> bloodPressures = new CopyOnWriteArrayList<>();
    public final List<Reading> bloodOxygen = new CopyOnWriteArrayList<>();
    public final List<Reading> temperatures = new CopyOnWriteArrayList<>();
    public final List<Sport> sports = new CopyOnWriteArrayList<>();
    /** Watch faces its maker's store offers for this watch: where each face file is downloaded from. */
    public final List<String> watchFaces = new CopyOnWriteArrayList<>();

    /** The last value the app sent under each key ("time", "hourFormat", "user", "alarms", ...). */
    public final Map<String, Object> received = new LinkedHashMap<>();
    /** Every key the app sent, in order. */
    public final List<String> commands = new CopyOnWriteArrayList<>();

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public SimulatedWatch(String family, String name, String address, UUID serviceUuid) {
        this.family = family;
        this.name = name;
        this.address = address;
        this.serviceUuid = serviceUuid;
    }

    /** Puts [watch] in range of scans and connects. */
    public static SimulatedWatch add(SimulatedWatch watch) {
        NEARBY.add(watch);
        return watch;
    }

    public static List<SimulatedWatch> nearby() {
        return new ArrayList<>(NEARBY);
    }

    public static void clear() {
        NEARBY.clear();
    }

    /** The watch in range at [address], with or without colons, or null. */
    public static SimulatedWatch find(String address) {
        if (address == null) return null;
        String wanted = address.replace(":", "");
        for (SimulatedWatch watch : NEARBY) {
            if (watch.address.replace(":", "").equalsIgnoreCase(wanted)) return watch;
        }
        return null;
    }

    /** Keeps what the app sent. */
    public synchronized void receive(String key, Object value) {
        received.put(key, value);
        commands.add(key);
    }

    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /** The wearer does something on the watch that the phone must answer. */
    public void press(String action, int value) {
        for (Listener listener : listeners) listener.onWatchAction(action, value);
    }

    /**
     * The advertising record: flags, the 16-bit service UUID and the complete local name, padded
     * with zeros to the 31 bytes of an advertisement as a radio receives it.
     */
    public byte[] advertisement() {
        byte[] nameBytes = name.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        int uuid16 = (int) ((serviceUuid.getMostSignificantBits() >>> 32) & 0xFFFF);
        byte[] record = new byte[3 + 4 + 2 + nameBytes.length];
        int i = 0;
        record[i++] = 2;
        record[i++] = 0x01;
        record[i++] = 0x06;
        record[i++] = 3;
        record[i++] = 0x03;
        record[i++] = (byte) (uuid16 & 0xFF);
        record[i++] = (byte) (uuid16 >> 8);
        record[i++] = (byte) (nameBytes.length + 1);
        record[i++] = 0x09;
        System.arraycopy(nameBytes, 0, record, i, nameBytes.length);
        return java.util.Arrays.copyOf(record, Math.max(31, record.length + 1));
    }
}
