// Stand-in for a watch of the own protocol (a device): the watch's side of the link. It takes the
// frames the app writes over GATT, answers each one from the SimulatedWatch's records in the
// frame format the app's code reads (an 8-byte header — 0xBA, flags, body length, CRC, the
// request's sequence echoed — then main, kind, sub and the payload), keeps what the app sends,
// and starts the watch's own messages (find phone, camera, music, volume).
package simwatch;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

/**
 * Collects the app's written pieces into one frame. A piece that starts with 0xBA while no frame
 * is pending opens the frame, and bytes 2 and 3 give its body length. The whole frame is then
 * answered from a switch on main and sub. Queries build their payloads from the SimulatedWatch
 * records, and setting frames are decoded and handed to watch.receive. Flash chunks and streamed
 * chunks are joined until their last index arrives. Streamed chunks get no answer, and anything
 * not matched is acked with kind 1.
 */
public class OwnProtocolWatch {

    private static final int HEADER = 8;
    private static final int KIND_ACK = 1;

    private final SimulatedWatch watch;
    private ByteArrayOutputStream pending;
    private int pendingLength;
    private ByteArrayOutputStream flash;
    private final ByteArrayOutputStream stream = new ByteArrayOutputStream();
    /** The payload of each setting frame (0x02/0x24 to 0x28) as the app last sent it. */
    private final Map<Integer, byte[]> settings = new HashMap<>();

    public OwnProtocolWatch(SimulatedWatch watch) {
        this.watch = watch;
    }

    /** One piece the app wrote; the frames to notify back, each whole. */
    public synchronized List<byte[]> onWrite(byte[] piece) {
        List<byte[]> answers = new ArrayList<>();
        if (piece.length >= HEADER && (piece[0] & 0xFF) == 0xBA && pending == null) {
            pending = new ByteArrayOutputStream();
            pendingLength = HEADER + (((piece[2] & 0xFF) << 8) | (piece[3] & 0xFF));
        }
        if (pending == null) return answers;
        pending.write(piece, 0, piece.length);
        if (pending.size() < pendingLength) return answers;
        byte[] frame = pending.toByteArray();
        pending = null;
        byte[] answer = answer(frame);
        if (answer != null) answers.add(answer);
        return answers;
    }

    /** The wearer does [action] on the watch: the frame it sends the phone. */
    public byte[] press(String action, int value) {
        switch (action) {
            case SimulatedWatch.FIND_PHONE: return frame(0x05, 0, 0x51, new byte[]{1}, 0);
            case SimulatedWatch.TAKE_PHOTO: return frame(0x04, 0, 0x47, new byte[]{1}, 0);
            case SimulatedWatch.MUSIC_PLAY_PAUSE: return frame(0x0D, 0, value != 0 ? 4 : 5, new byte[]{1}, 0);
            case SimulatedWatch.MUSIC_NEXT: return frame(0x0D, 0, 6, new byte[]{1}, 0);
            case SimulatedWatch.MUSIC_PREVIOUS: return frame(0x0D, 0, 7, new byte[]{1}, 0);
            case SimulatedWatch.VOLUME: return frame(0x0D, 0, 0x0A, new byte[]{1, (byte) value}, 0);
            default: throw new IllegalArgumentException(action);
        }
    }

    private byte[] answer(byte[] frame) {
        int seq = ((frame[6] & 0xFF) << 8) | (frame[7] & 0xFF);
        int main = frame[8] & 0xFF;
        int sub = frame[10] & 0xFF;
        ByteBuffer p = ByteBuffer.wrap(frame, HEADER + 3, frame.length - HEADER - 3).slice();
        switch (key(main, sub)) {
            case 0x8301: return frame(main, 0, 0x01, new byte[]{0}, seq);
            case 0x0240: return frame(0x02, 0, 0x41, ByteBuffer.allocate(4).putInt(watch.functions).array(), seq);
            case 0x0112: return frame(0x01, 0, 0x13, firmware(), seq);
            case 0x0440: return frame(0x04, 0, 0x41, new byte[]{(byte) watch.battery}, seq);
            case 0x0460: return frame(0x04, 0, 0x61, new byte[]{0, 0}, seq);
            case 0x1208: return frame(0x12, 0, 0x09, tempSchedule(), seq);
            case 0x1605: return frame(0x16, 0, 0x06, new byte[]{0, 0, 0, 0}, seq);
            case 0x1601: return frame(0x16, 0, 0x02, dial(p.get() & 0xFF), seq);
            case 0x0AA6: return frame(0x0A, 0, 0xAC, todaySteps(), seq);
            case 0x0AA2: return frame(0x0A, 0, 0xA2, sleep(day(p)), seq);
            case 0x0AA3: return frame(0x0A, 0, 0xA3, steps(day(p)), seq);
            case 0x0AA4: return frame(0x0A, 0, 0xA4, readings(watch.heartRates, day(p)), seq);
            case 0x0AA5: return frame(0x0A, 0, 0xA5, sports(day(p)), seq);
            case 0x0AAF: return frame(0x0A, 0, 0xAF, readings(watch.bloodOxygen, day(p)), seq);
            case 0x0ABD: return frame(0x0A, 0, 0xBD, new byte[]{0}, seq);
            case 0x1201: return frame(0x12, 0, 0x02, temperatures(moment(p)), seq);
            case 0x022E:
                // A watch with per-app notification switches reports the settings it keeps.
                if (watch.notificationSwitches < 0) return frame(main, KIND_ACK, sub, new byte[]{0}, seq);
                return frame(0x02, 0, 0x2F, settings(), seq);
            case 0x0442:
                watch.receive("unbind", true);
                return frame(0x04, 0, 0x43, new byte[]{1}, seq);
            case 0x1401:
                flash = new ByteArrayOutputStream();
                watch.receive("flashType", p.get() & 0xFF);
                return frame(0x14, 0, 0x02, new byte[]{0, 0, 0, 0, 1}, seq);
            case 0x1403: return flashChunk(p, seq);
            case 0x0462:
                // A contact: kept, and the watch asks for the next one.
                keep(main, sub, p);
                return frame(0x04, 0, 0x63, new byte[]{0}, seq);
            case 0x1405:
            case 0x1407: return streamChunk(sub, p);
            default:
                keep(main, sub, p);
                return frame(main, KIND_ACK, sub, new byte[]{0}, seq);
        }
    }

    /** What the app sends that the watch keeps, decoded where the watch reads it. */
    @SuppressWarnings("unchecked")
    private void keep(int main, int sub, ByteBuffer p) {
        if (main == 0x02 && sub >= 0x24 && sub <= 0x28) {
            byte[] payload = new byte[p.remaining()];
            p.duplicate().get(payload);
            settings.put(sub, payload);
        }
        switch (key(main, sub)) {
            case 0x0229: {
                int switches = (p.get() & 0xFF) | (p.get() & 0xFF) << 8 | (p.get() & 0xFF) << 16 | (p.get() & 0xFF) << 24;
                watch.notificationSwitches = switches;
                watch.receive("notificationSwitches", switches);
                return;
            }
            case 0x0220: {
                Calendar time = Calendar.getInstance();
                time.clear();
                time.set(2000 + p.get(), p.get() - 1, p.get(), p.get(), p.get(), p.get());
                watch.receive("time", time.getTimeInMillis());
                p.get();
                watch.receive("hourFormat", p.get() != 0 ? 24 : 12);
                return;
            }
            case 0x0221: watch.receive("hourFormat", p.get() != 0 ? 24 : 12); return;
            case 0x0222: {
                int steps = (p.get() & 0xFF) | (p.get() & 0xFF) << 8 | (p.get() & 0xFF) << 16;
                p.get();
                Map<String, Object> goals = new LinkedHashMap<>();
                goals.put("steps", steps);
                goals.put("calories", p.getInt());
                goals.put("distance", p.getInt());
                watch.receive("goals", goals);
                return;
            }
            case 0x0223: {
                Map<String, Object> user = new LinkedHashMap<>();
                user.put("gender", p.get() & 0xFF);
                user.put("age", p.get() & 0xFF);
                user.put("height", p.get() & 0xFF);
                user.put("weight", p.get() & 0xFF);
                user.put("stepGoal", (p.get() & 0xFF) | (p.get() & 0xFF) << 8 | (p.get() & 0xFF) << 16);
                watch.receive("user", user);
                return;
            }
            case 0x022A: watch.receive("unit", p.get() & 0xFF); return;
            case 0x0224: {
                List<Map<String, Object>> alarms = new ArrayList<>();
                int count = p.get() & 0xFF;
                for (int i = 0; i < count; i++) {
                    Map<String, Object> alarm = new LinkedHashMap<>();
                    alarm.put("enable", p.get() != 0);
                    alarm.put("hour", p.get() & 0xFF);
                    alarm.put("minute", p.get() & 0xFF);
                    alarm.put("days", p.get() & 0xFF);
                    alarm.put("type", p.get() & 0xFF);
                    alarms.add(alarm);
                }
                watch.receive("alarms", alarms);
                return;
            }
            case 0x0226: watch.receive("heartRateRemind", window(p, true)); return;
            case 0x0227: watch.receive("notDisturb", window(p, false)); return;
            case 0x0601: {
                int type = p.get() & 0xFF;
                byte[] text = new byte[p.remaining()];
                p.get(text);
                Map<String, Object> message = new LinkedHashMap<>();
                message.put("type", type);
                message.put("text", new String(text, StandardCharsets.UTF_8));
                watch.receive("notification", message);
                return;
            }
            case 0x0550: watch.receive("findDevice", true); return;
            case 0x0462: {
                // Index, count, then the name and the number as length and UTF-8 text.
                int index = p.get() & 0xFF;
                p.get();
                Map<String, Object> contact = new LinkedHashMap<>();
                contact.put("name", text(p));
                contact.put("number", text(p));
                List<Map<String, Object>> contacts = new ArrayList<>();
                Object kept = watch.received.get("contacts");
                if (index > 0 && kept instanceof List) contacts.addAll((List<Map<String, Object>>) kept);
                contacts.add(contact);
                watch.receive("contacts", contacts);
                return;
            }
            case 0x0CC7: watch.receive("reset", true); return;
            default: {
                byte[] raw = new byte[p.remaining()];
                p.get(raw);
                watch.receive(String.format("%02X/%02X", main, sub), raw);
            }
        }
    }

    private static String text(ByteBuffer p) {
        byte[] bytes = new byte[p.get() & 0xFF];
        p.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private Map<String, Object> window(ByteBuffer p, boolean interval) {
        Map<String, Object> window = new LinkedHashMap<>();
        window.put("enable", p.get() != 0);
        window.put("startHour", p.get() & 0xFF);
        window.put("startMinute", p.get() & 0xFF);
        window.put("endHour", p.get() & 0xFF);
        window.put("endMinute", p.get() & 0xFF);
        if (interval) window.put("interval", p.get() & 0xFF);
        return window;
    }

    private byte[] flashChunk(ByteBuffer p, int seq) {
        int total = p.getShort() & 0xFFFF;
        int index = p.getShort() & 0xFFFF;
        byte[] data = new byte[p.remaining()];
        p.get(data);
        if (flash == null) flash = new ByteArrayOutputStream();
        flash.write(data, 0, data.length);
        if (index == total - 1) {
            watch.receive("flash", flash.toByteArray());
            flash = null;
        }
        return frame(0x14, 0, 0x04, ByteBuffer.allocate(5).putShort((short) total).putShort((short) index).put((byte) 1).array(), seq);
    }

    /** A streamed face (0x05) or firmware (0x07): kept whole once its last chunk arrives. */
    private byte[] streamChunk(int sub, ByteBuffer p) {
        int total = p.getShort() & 0xFFFF;
        int index = p.getShort() & 0xFFFF;
        byte[] data = new byte[p.remaining()];
        p.get(data);
        if (index == 0) stream.reset();
        stream.write(data, 0, data.length);
        if (index == total - 1) watch.receive(sub == 0x05 ? "watchFace" : "firmware", stream.toByteArray());
        return null;
    }

    /** The kept settings in the order of their frames, a setting never sent as zeros (off), then the switches. */
    private byte[] settings() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int[][] sizes = {{0x24, 1}, {0x25, 8}, {0x26, 6}, {0x27, 5}, {0x28, 8}};
        for (int[] size : sizes) {
            byte[] kept = settings.getOrDefault(size[0], new byte[size[1]]);
            out.write(kept, 0, kept.length);
        }
        int switches = watch.notificationSwitches;
        out.write(new byte[]{(byte) switches, (byte) (switches >> 8), (byte) (switches >> 16), (byte) (switches >> 24), 0, 0, 0, 0}, 0, 8);
        return out.toByteArray();
    }

    /** The watch's faces: 0x81 its slots, 0x84 its screen, else its face state. Each answer starts with its code. */
    private byte[] dial(int code) {
        if (code == 0x81) {
            int custom = watch.customDials.size(), preset = watch.presetDials.size();
            ByteBuffer b = ByteBuffer.allocate(10 + 4 * (custom + preset)).put((byte) code).put((byte) (custom + preset))
                    .put((byte) custom).put((byte) preset).putInt((int) watch.currentDial).put((byte) custom);
            for (long id : watch.customDials) b.putInt((int) id);
            b.put((byte) preset);
            for (long id : watch.presetDials) b.putInt((int) id);
            return b.array();
        }
        if (code == 0x84) {
            return ByteBuffer.allocate(6).put((byte) code).put((byte) watch.screenType)
                    .putShort((short) watch.screenWidth).putShort((short) watch.screenHeight).array();
        }
        return new byte[]{(byte) code, (byte) watch.dialVersion, (byte) (watch.dialSupport ? 1 : 0), (byte) (watch.dialBackground ? 1 : 0)};
    }

    private byte[] firmware() {
        byte[] version = watch.firmwareVersion.getBytes(StandardCharsets.UTF_8);
        return ByteBuffer.allocate(1 + version.length + 3).put((byte) version.length).put(version)
                .put((byte) watch.braceletType).putShort((short) watch.platformCode).array();
    }

    private byte[] tempSchedule() {
        Object schedule = watch.received.get("tempSchedule");
        return schedule instanceof byte[] ? (byte[]) schedule : new byte[]{0, 30};
    }

    private byte[] todaySteps() {
        long start = startOfDay(System.currentTimeMillis());
        int steps = 0, meters = 0, calories = 0;
        for (SimulatedWatch.Steps hour : watch.steps) {
            if (hour.time >= start && hour.time < start + DAY) {
                steps += hour.steps;
                meters += hour.distanceMeters;
                calories += hour.calories;
            }
        }
        return ByteBuffer.allocate(12).putInt(steps).putInt(meters).putInt(calories * 1000).array();
    }

    private byte[] steps(long from) {
        List<SimulatedWatch.Steps> hours = new ArrayList<>();
        for (SimulatedWatch.Steps hour : watch.steps) if (hour.time >= from) hours.add(hour);
        ByteBuffer b = ByteBuffer.allocate(1 + hours.size() * 16).put((byte) hours.size());
        for (SimulatedWatch.Steps hour : hours) {
            b.putInt((int) (hour.time / 1000)).putInt(hour.steps).putInt(hour.distanceMeters).putInt(hour.calories * 1000);
        }
        return b.array();
    }

    /** The night before [day] and the day itself: segments from noon before to the day's end. */
    private byte[] sleep(long day) {
        List<SimulatedWatch.Sleep> segments = new ArrayList<>();
        for (SimulatedWatch.Sleep s : watch.sleep) if (s.start >= day - DAY / 2 && s.start < day + DAY) segments.add(s);
        ByteBuffer b = ByteBuffer.allocate(1 + segments.size() * 7).put((byte) segments.size());
        for (SimulatedWatch.Sleep s : segments) b.putInt((int) (s.start / 1000)).put((byte) s.state).putShort((short) s.minutes);
        return b.array();
    }

    private byte[] readings(List<SimulatedWatch.Reading> readings, long from) {
        List<SimulatedWatch.Reading> chosen = new ArrayList<>();
        for (SimulatedWatch.Reading r : readings) if (r.time >= from) chosen.add(r);
        ByteBuffer b = ByteBuffer.allocate(1 + chosen.size() * 5).put((byte) chosen.size());
        for (SimulatedWatch.Reading r : chosen) b.putInt((int) (r.time / 1000)).put((byte) r.value);
        return b.array();
    }

    private byte[] temperatures(long from) {
        List<SimulatedWatch.Reading> chosen = new ArrayList<>();
        for (SimulatedWatch.Reading r : watch.temperatures) if (r.time >= from) chosen.add(r);
        ByteBuffer b = ByteBuffer.allocate(1 + chosen.size() * 6).put((byte) chosen.size());
        for (SimulatedWatch.Reading r : chosen) b.putInt((int) (r.time / 1000)).putShort((short) Math.round(r.decimal * 100));
        return b.array();
    }

    private byte[] sports(long from) {
        List<SimulatedWatch.Sport> chosen = new ArrayList<>();
        for (SimulatedWatch.Sport s : watch.sports) if (s.start >= from) chosen.add(s);
        ByteBuffer b = ByteBuffer.allocate(1 + chosen.size() * 33).put((byte) chosen.size());
        for (SimulatedWatch.Sport s : chosen) {
            int pace = s.distanceMeters > 0 ? (int) (s.seconds * 1000L / s.distanceMeters) : 0;
            b.putInt((int) (s.start / 1000)).put((byte) s.type).putInt(s.seconds).putInt(s.distanceMeters)
                    .putInt(s.calories * 1000).putInt(s.steps);
            b.put((byte) s.avgHeartRate).put((byte) s.avgHeartRate).put((byte) s.avgHeartRate);
            b.put((byte) 0).put((byte) 0).put((byte) 0);
            b.putShort((short) pace).putShort((short) pace).putShort((short) pace);
        }
        return b.array();
    }

    private static final long DAY = 24L * 3600 * 1000;

    private static long day(ByteBuffer p) {
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(2000 + p.get(), p.get() - 1, p.get());
        return day.getTimeInMillis();
    }

    private static long moment(ByteBuffer p) {
        Calendar time = Calendar.getInstance();
        time.clear();
        time.set(2000 + p.get(), p.get() - 1, p.get(), p.get(), p.get(), p.get());
        return time.getTimeInMillis() - DAY;
    }

    private static long startOfDay(long millis) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(millis);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    private static int key(int main, int sub) {
        return main << 8 | sub;
    }

    /** A frame of the own protocol carrying [payload], echoing sequence [seq]. */
    static byte[] frame(int main, int kind, int sub, byte[] payload, int seq) {
        byte[] body = new byte[3 + payload.length];
        body[0] = (byte) main;
        body[1] = (byte) kind;
        body[2] = (byte) sub;
        System.arraycopy(payload, 0, body, 3, payload.length);
        CRC32 crc = new CRC32();
        crc.update(body);
        long value = crc.getValue();
        byte[] frame = new byte[HEADER + body.length];
        frame[0] = (byte) 0xBA;
        frame[2] = (byte) (body.length >> 8);
        frame[3] = (byte) body.length;
        frame[4] = (byte) (value >> 8);
        frame[5] = (byte) value;
        frame[6] = (byte) (seq >> 8);
        frame[7] = (byte) seq;
        System.arraycopy(body, 0, frame, HEADER, body.length);
        return frame;
    }
}
