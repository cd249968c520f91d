// Stand-in for the KCT watch SDK. The watch is a device; this stand-in answers from the simulated
// watch (simwatch.SimulatedWatch). Written from the app's calls alone.
package com.kct.bluetooth;

import com.kct.bluetooth.pkt.FunDo;
import com.kct.command.CommandBuilder;
import com.kct.command.CommandParser;
import com.kct.command.Utils;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import simwatch.SimulatedWatch;

/**
 * The watch's end of a KCT link, as the watch's firmware would play it: it reads the app's frames,
 * keeps settings with SimulatedWatch.receive, answers queries by encoding the watch's records into
 * frames (bodies as CommandParser lists them), takes pushed files, and sends what the wearer starts
 * on the watch. The watch drops the link when it leaves range (SimulatedWatch.clear, or its
 * connected flag cleared).
 */
final class SimulatedPeer implements SimulatedWatch.Listener {
    /** Body bytes per answer frame; longer record lists go in several parts. */
    private static final int PART_LIMIT = 1024;
    /** The largest file the watch takes. */
    private static final int MAX_FILE = 16 * 1024 * 1024;

    private final KCTBluetoothManager phone;
    private final SimulatedWatch watch;
    private final CommandBuilder.Assembler assembler = new CommandBuilder.Assembler();
    private final CommandBuilder out = new CommandBuilder();
    private boolean open = true;

    /** The file being pushed, or null. */
    private int uploadTarget;
    private String uploadName;
    private int uploadSize, uploadCrc, nextSequence;
    private ByteArrayOutputStream upload;

    SimulatedPeer(KCTBluetoothManager phone, SimulatedWatch watch) {
        this.phone = phone;
        this.watch = watch;
        watch.addListener(this);
    }

    void close() {
        if (!open) return;
        open = false;
        watch.removeListener(this);
        watch.connected = false;
    }

    private boolean inReach() {
        if (open && watch.connected && SimulatedWatch.find(watch.address) == watch) return true;
        if (open) {
            close();
            phone.linkLost(this);
        }
        return false;
    }

    /** A piece of what the app wrote. */
    void onWrite(byte[] piece) {
        if (!inReach()) return;
        for (CommandBuilder.Frame frame : assembler.feed(piece)) handle(frame, CommandParser.decode(frame));
    }

    @SuppressWarnings("unchecked")
    private void handle(CommandBuilder.Frame frame, Object value) {
        if (frame.main == CommandBuilder.SET) {
            switch (frame.sub) {
                case CommandBuilder.SET_TIME:
                    watch.receive("time", ((Map<String, Object>) value).get("time"));
                    break;
                case CommandBuilder.SET_HOUR_FORMAT:
                    watch.receive("hourFormat", value);
                    break;
                case CommandBuilder.SET_USER:
                    watch.receive("user", value);
                    break;
                case CommandBuilder.SET_ALARMS:
                    watch.receive("alarms", value);
                    break;
                default:
                    break;
            }
        } else if (frame.main == CommandBuilder.CONTROL) {
            switch (frame.sub) {
                case CommandBuilder.CONTROL_FIND_DEVICE:
                    watch.receive("findDevice", true);
                    break;
                case CommandBuilder.CONTROL_RESET:
                    watch.receive("reset", true);
                    break;
                case CommandBuilder.CONTROL_NOTIFICATION:
                    watch.receive("notification", value);
                    break;
                default:
                    break;
            }
        } else if (frame.main == CommandBuilder.QUERY) {
            answerQuery(frame.sub, value instanceof Long ? (Long) value : 0L);
        } else if (frame.main == CommandBuilder.FILE) {
            takeFile(frame.sub, value);
        }
    }

    // ---- queries

    private void answerQuery(byte kind, long since) {
        byte answer = (byte) (CommandBuilder.QUERY | CommandBuilder.ANSWER);
        switch (kind) {
            case CommandBuilder.QUERY_BATTERY:
                send(answer, kind, new Utils.Writer().u8(watch.battery).toBytes());
                return;
            case CommandBuilder.QUERY_VERSION:
                send(answer, kind, new Utils.Writer().str(watch.firmwareVersion).toBytes());
                return;
            case CommandBuilder.QUERY_DIAL_STORE: {
                List<String> faces = new ArrayList<>(watch.watchFaces);
                Utils.Writer body = new Utils.Writer().u16(faces.size());
                for (int i = 0; i < faces.size(); i++) body.u16(i + 1).str(faces.get(i));
                send(answer, kind, body.toBytes());
                return;
            }
            default:
                break;
        }
        List<byte[]> records = new ArrayList<>();
        switch (kind) {
            case CommandBuilder.QUERY_STEPS:
                for (SimulatedWatch.Steps s : sorted(watch.steps, s -> s.time)) {
                    if (s.time < since) continue;
                    records.add(new Utils.Writer().time(s.time).u32(s.steps).u32(s.distanceMeters).u32(s.calories).toBytes());
                }
                break;
            case CommandBuilder.QUERY_SLEEP:
                for (SimulatedWatch.Sleep s : sorted(watch.sleep, s -> s.start)) {
                    if (s.start < since) continue;
                    records.add(new Utils.Writer().time(s.start).u16(s.minutes).u8(s.state).toBytes());
                }
                break;
            case CommandBuilder.QUERY_HEART_RATE:
                for (SimulatedWatch.Reading r : readings(watch.heartRates, since)) {
                    records.add(new Utils.Writer().time(r.time).u8(r.value).toBytes());
                }
                break;
            case CommandBuilder.QUERY_BLOOD_PRESSURE:
                for (SimulatedWatch.Reading r : readings(watch.bloodPressures, since)) {
                    records.add(new Utils.Writer().time(r.time).u8(r.value).u8(r.value2).toBytes());
                }
                break;
            case CommandBuilder.QUERY_BLOOD_OXYGEN:
                for (SimulatedWatch.Reading r : readings(watch.bloodOxygen, since)) {
                    records.add(new Utils.Writer().time(r.time).u8(r.value).toBytes());
                }
                break;
            case CommandBuilder.QUERY_TEMPERATURE:
                for (SimulatedWatch.Reading r : readings(watch.temperatures, since)) {
                    records.add(new Utils.Writer().time(r.time).u16(Math.round(r.decimal * 100)).toBytes());
                }
                break;
            case CommandBuilder.QUERY_SPORT:
                for (SimulatedWatch.Sport s : sorted(watch.sports, s -> s.start)) {
                    if (s.start < since) continue;
                    records.add(new Utils.Writer().time(s.start).u32(s.seconds).u8(s.type).u32(s.steps)
                            .u32(s.distanceMeters).u32(s.calories).u8(s.avgHeartRate).toBytes());
                }
                break;
            default:
                return;
        }
        // Parts of at most PART_LIMIT bytes of records: last flag, count, records.
        int from = 0;
        do {
            int to = from, size = 0;
            while (to < records.size() && (to == from || size + records.get(to).length <= PART_LIMIT)) {
                size += records.get(to).length;
                to++;
            }
            boolean last = to >= records.size();
            Utils.Writer body = new Utils.Writer().u8(last ? 1 : 0).u16(to - from);
            for (byte[] record : records.subList(from, to)) body.bytes(record);
            send(answer, kind, body.toBytes());
            from = to;
        } while (from < records.size());
    }

    private static List<SimulatedWatch.Reading> readings(List<SimulatedWatch.Reading> readings, long since) {
        List<SimulatedWatch.Reading> kept = new ArrayList<>();
        for (SimulatedWatch.Reading r : sorted(readings, r -> r.time)) if (r.time >= since) kept.add(r);
        return kept;
    }

    private static <T> List<T> sorted(List<T> list, java.util.function.ToLongFunction<T> time) {
        List<T> copy = new ArrayList<>(list);
        copy.sort(Comparator.comparingLong(time));
        return copy;
    }

    // ---- a pushed file

    @SuppressWarnings("unchecked")
    private void takeFile(byte sub, Object value) {
        byte answer = (byte) (CommandBuilder.FILE | CommandBuilder.ANSWER);
        switch (sub) {
            case CommandBuilder.FILE_START: {
                Map<String, Object> start = (Map<String, Object>) value;
                int target = (Integer) start.get("target");
                int size = (Integer) start.get("size");
                boolean ready = (target == CommandBuilder.TARGET_DIAL || target == CommandBuilder.TARGET_FIRMWARE)
                        && size >= 0 && size <= MAX_FILE;
                if (ready) {
                    uploadTarget = target;
                    uploadName = (String) start.get("name");
                    uploadSize = size;
                    uploadCrc = (Integer) start.get("crc");
                    nextSequence = 0;
                    upload = new ByteArrayOutputStream();
                } else {
                    upload = null;
                }
                send(answer, sub, new Utils.Writer().u8(ready ? 1 : 0).toBytes());
                break;
            }
            case CommandBuilder.FILE_PACKET: {
                if (upload == null) return;
                FunDo.Packet packet = (FunDo.Packet) value;
                // Only the next packet in order is taken; the acknowledgement tells what the watch holds.
                if (packet.getSequence() == (nextSequence & 0xFFFF) && packet.getOffset() == upload.size()
                        && upload.size() + packet.getLength() <= uploadSize) {
                    byte[] data = packet.getData();
                    upload.write(data, 0, data.length);
                    nextSequence++;
                }
                send(answer, sub, new Utils.Writer().u16(packet.getSequence()).u32(upload.size()).toBytes());
                break;
            }
            case CommandBuilder.FILE_END: {
                boolean good = upload != null && upload.size() == uploadSize
                        && Utils.crc32(upload.toByteArray()) == uploadCrc;
                if (good) {
                    Map<String, Object> file = new LinkedHashMap<>();
                    file.put("file", uploadName);
                    file.put("bytes", upload.toByteArray());
                    watch.receive(uploadTarget == CommandBuilder.TARGET_FIRMWARE ? "firmware" : "watchFace", file);
                }
                upload = null;
                send(answer, sub, new Utils.Writer().u8(good ? 1 : 0).toBytes());
                break;
            }
            default:
                break;
        }
    }

    // ---- what the wearer starts

    @Override
    public void onWatchAction(String action, int value) {
        if (!inReach()) return;
        switch (action) {
            case SimulatedWatch.FIND_PHONE:
                send(CommandBuilder.WATCH_EVENT, CommandBuilder.EVENT_FIND_PHONE, new byte[] {1});
                break;
            case SimulatedWatch.FIND_PHONE_END:
                send(CommandBuilder.WATCH_EVENT, CommandBuilder.EVENT_FIND_PHONE, new byte[] {0});
                break;
            case SimulatedWatch.TAKE_PHOTO:
                send(CommandBuilder.WATCH_EVENT, CommandBuilder.EVENT_TAKE_PHOTO, null);
                break;
            case SimulatedWatch.MUSIC_PLAY_PAUSE:
                send(CommandBuilder.WATCH_EVENT, CommandBuilder.EVENT_MUSIC, new byte[] {CommandBuilder.MUSIC_PLAY_PAUSE});
                break;
            case SimulatedWatch.MUSIC_NEXT:
                send(CommandBuilder.WATCH_EVENT, CommandBuilder.EVENT_MUSIC, new byte[] {CommandBuilder.MUSIC_NEXT});
                break;
            case SimulatedWatch.MUSIC_PREVIOUS:
                send(CommandBuilder.WATCH_EVENT, CommandBuilder.EVENT_MUSIC, new byte[] {CommandBuilder.MUSIC_PREVIOUS});
                break;
            case SimulatedWatch.VOLUME:
                send(CommandBuilder.WATCH_EVENT, CommandBuilder.EVENT_VOLUME,
                        new byte[] {(byte) Math.max(-128, Math.min(127, value))});
                break;
            default:
                break;
        }
    }

    private void send(byte main, byte sub, byte[] body) {
        if (open) phone.fromWatch(this, out.build(main, sub, body));
    }
}
