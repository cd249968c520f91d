// Stand-in for the CRP watch SDK. The watch is a device; this stand-in answers from the simulated
// watch (simwatch.SimulatedWatch). Written from the app's calls alone.
package com.crrepa.ble.conn;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import com.crrepa.ble.conn.bean.CRPAlarmClockInfo;
import com.crrepa.ble.conn.bean.CRPContactConfigInfo;
import com.crrepa.ble.conn.bean.CRPCustomizeWatchFaceInfo;
import com.crrepa.ble.conn.bean.CRPDrinkWaterPeriodInfo;
import com.crrepa.ble.conn.bean.CRPFutureWeatherInfo;
import com.crrepa.ble.conn.bean.CRPHeartRateInfo;
import com.crrepa.ble.conn.bean.CRPMessageInfo;
import com.crrepa.ble.conn.bean.CRPMovementHeartRateInfo;
import com.crrepa.ble.conn.bean.CRPPeriodTimeInfo;
import com.crrepa.ble.conn.bean.CRPSedentaryReminderPeriodInfo;
import com.crrepa.ble.conn.bean.CRPSleepInfo;
import com.crrepa.ble.conn.bean.CRPStepInfo;
import com.crrepa.ble.conn.bean.CRPStepsCategoryInfo;
import com.crrepa.ble.conn.bean.CRPSupportWatchFaceInfo;
import com.crrepa.ble.conn.bean.CRPTodayWeatherInfo;
import com.crrepa.ble.conn.bean.CRPUserInfo;
import com.crrepa.ble.conn.bean.CRPWatchFaceInfo;
import com.crrepa.ble.conn.callback.CRPContactConfigCallback;
import com.crrepa.ble.conn.callback.CRPDeviceAlarmClockCallback;
import com.crrepa.ble.conn.callback.CRPDeviceDrinkWaterPeriodCallback;
import com.crrepa.ble.conn.callback.CRPDeviceFirmwareVersionCallback;
import com.crrepa.ble.conn.callback.CRPDeviceLanguageCallback;
import com.crrepa.ble.conn.callback.CRPDevicePeriodTimeCallback;
import com.crrepa.ble.conn.callback.CRPDeviceQuickViewCallback;
import com.crrepa.ble.conn.callback.CRPDeviceSedentaryReminderCallback;
import com.crrepa.ble.conn.callback.CRPDeviceSedentaryReminderPeriodCallback;
import com.crrepa.ble.conn.callback.CRPDeviceSupportWatchFaceCallback;
import com.crrepa.ble.conn.callback.CRPDeviceWatchFaceStoreCallback;
import com.crrepa.ble.conn.listener.CRPBleConnectionStateListener;
import com.crrepa.ble.conn.listener.CRPBleECGChangeListener;
import com.crrepa.ble.conn.listener.CRPBleFirmwareUpgradeListener;
import com.crrepa.ble.conn.listener.CRPBloodOxygenChangeListener;
import com.crrepa.ble.conn.listener.CRPBloodPressureChangeListener;
import com.crrepa.ble.conn.listener.CRPCameraOperationListener;
import com.crrepa.ble.conn.listener.CRPDeviceBatteryListener;
import com.crrepa.ble.conn.listener.CRPFileTransListener;
import com.crrepa.ble.conn.listener.CRPFindPhoneListener;
import com.crrepa.ble.conn.listener.CRPHeartRateChangeListener;
import com.crrepa.ble.conn.listener.CRPPhoneOperationListener;
import com.crrepa.ble.conn.listener.CRPSleepChangeListener;
import com.crrepa.ble.conn.listener.CRPStepChangeListener;
import com.crrepa.ble.conn.listener.CRPStepsCategoryChangeListener;
import com.crrepa.ble.conn.listener.CRPWeatherChangeListener;
import com.crrepa.ble.conn.type.CRPEcgMeasureType;
import com.crrepa.ble.conn.type.CRPHistoryDynamicRateType;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import simwatch.SimulatedWatch;

/**
 * The link to one watch. Sync and query calls answer from the simulated watch's records, through
 * the listeners and callbacks the app gave, on the main looper (as a radio's answer arrives later).
 * Send and set calls keep what the app sent on the watch with SimulatedWatch.receive, as plain
 * values (numbers, booleans, strings, maps of them). Nothing is answered or kept without a link.
 */
public class CRPBleConnection {
    static final int STATE_DISCONNECTED = 0;
    static final int STATE_CONNECTED = 2;

    /** The first argument of CRPDevicePeriodTimeCallback.onPeriodTime: which window it is. */
    private static final int PERIOD_DO_NOT_DISTURB = 1;
    private static final int PERIOD_QUICK_VIEW = 2;

    private static final int ERROR_NOT_CONNECTED = 1;
    private static final int ERROR_FILE = 2;

    /** Heart rates come in 5-minute slots from midnight. */
    private static final int SLOT_MINUTES = 5;

    /** What the simulated watch can keep of contacts: this many, with avatars of this size. */
    private static final int CONTACTS = 10;
    private static final int AVATAR_SIZE = 64;

    private final SimulatedWatch watch;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final SimulatedWatch.Listener watchActions = this::onWatchAction;
    private boolean linked;
    private boolean closed;

    private CRPBleConnectionStateListener stateListener;
    private CRPStepChangeListener stepListener;
    private CRPStepsCategoryChangeListener stepsCategoryListener;
    private CRPSleepChangeListener sleepListener;
    private CRPHeartRateChangeListener heartRateListener;
    private CRPBloodPressureChangeListener bloodPressureListener;
    private CRPBloodOxygenChangeListener bloodOxygenListener;
    private CRPDeviceBatteryListener batteryListener;
    private CRPFindPhoneListener findPhoneListener;
    private CRPCameraOperationListener cameraListener;
    private CRPPhoneOperationListener phoneOperationListener;

    CRPBleConnection(SimulatedWatch watch) {
        this.watch = watch;
    }

    // ---- the link

    void link() {
        linked = true;
        watch.connected = true;
        reportState(STATE_CONNECTED);
    }

    void unlink() {
        drop();
        reportState(STATE_DISCONNECTED);
    }

    boolean isLinked() {
        return linked && !closed && watch.connected;
    }

    void reportState(int state) {
        main.post(() -> {
            if (stateListener != null) stateListener.onConnectionStateChange(state);
        });
    }

    private void drop() {
        if (watch == null) return;
        watch.removeListener(watchActions);
        if (linked) {
            linked = false;
            watch.connected = false;
        }
    }

    public void setConnectionStateListener(CRPBleConnectionStateListener listener) {
        stateListener = listener;
    }

    /** Ends this link; nothing more is answered or kept. */
    public void close() {
        drop();
        closed = true;
    }

    // ---- listeners the watch reports to

    public void setStepChangeListener(CRPStepChangeListener listener) {
        stepListener = listener;
    }

    public void setStepsCategoryListener(CRPStepsCategoryChangeListener listener) {
        stepsCategoryListener = listener;
    }

    public void setSleepChangeListener(CRPSleepChangeListener listener) {
        sleepListener = listener;
    }

    public void setHeartRateChangeListener(CRPHeartRateChangeListener listener) {
        heartRateListener = listener;
    }

    /** The watch reports its latest blood-pressure reading to a new listener. */
    public void setBloodPressureChangeListener(CRPBloodPressureChangeListener listener) {
        bloodPressureListener = listener;
        SimulatedWatch.Reading last = latest(watch == null ? null : watch.bloodPressures);
        if (last != null) answer(() -> {
            if (bloodPressureListener != null) bloodPressureListener.onBloodPressureChange(last.value, last.value2);
        });
    }

    /** The watch reports its latest blood-oxygen reading to a new listener. */
    public void setBloodOxygenChangeListener(CRPBloodOxygenChangeListener listener) {
        bloodOxygenListener = listener;
        SimulatedWatch.Reading last = latest(watch == null ? null : watch.bloodOxygen);
        if (last != null) answer(() -> {
            if (bloodOxygenListener != null) bloodOxygenListener.onBloodOxygen(last.value);
        });
    }

    /** The simulated watch takes no ECG, so this listener is never called. */
    public void setECGChangeListener(CRPBleECGChangeListener listener, CRPEcgMeasureType type) {
    }

    /** The simulated watch never asks for weather nor changes its unit itself, so this is never called. */
    public void setWeatherChangeListener(CRPWeatherChangeListener listener) {
    }

    public void setDeviceBatteryListener(CRPDeviceBatteryListener listener) {
        batteryListener = listener;
    }

    public void setFindPhoneListener(CRPFindPhoneListener listener) {
        findPhoneListener = listener;
        listenToWatch();
    }

    public void setCameraOperationListener(CRPCameraOperationListener listener) {
        cameraListener = listener;
        listenToWatch();
    }

    public void setPhoneOperationListener(CRPPhoneOperationListener listener) {
        phoneOperationListener = listener;
        listenToWatch();
    }

    private void listenToWatch() {
        if (watch != null && !closed) watch.addListener(watchActions);
    }

    /** What the wearer does on the watch, passed on to the app's listener for it. */
    private void onWatchAction(String action, int value) {
        main.post(() -> {
            if (!isLinked()) return;
            switch (action) {
                case SimulatedWatch.FIND_PHONE:
                    if (findPhoneListener != null) findPhoneListener.onFindPhone();
                    break;
                case SimulatedWatch.FIND_PHONE_END:
                    if (findPhoneListener != null) findPhoneListener.onFindPhoneComplete();
                    break;
                case SimulatedWatch.TAKE_PHOTO:
                    if (cameraListener != null) cameraListener.onTakePhoto();
                    break;
                case SimulatedWatch.MUSIC_PREVIOUS:
                    phoneOperation(0);
                    break;
                case SimulatedWatch.MUSIC_NEXT:
                    phoneOperation(1);
                    break;
                case SimulatedWatch.MUSIC_PLAY_PAUSE:
                    phoneOperation(2);
                    break;
                case SimulatedWatch.VOLUME:
                    // A positive value turns the volume up, a negative one down.
                    if (value > 0) phoneOperation(4);
                    else if (value < 0) phoneOperation(5);
                    break;
                default:
                    break;
            }
        });
    }

    private void phoneOperation(int operation) {
        if (phoneOperationListener != null) phoneOperationListener.onOperationChange(operation);
    }

    // ---- data the app syncs from the watch

    /** Today's steps so far. */
    public void syncStep() {
        answer(() -> {
            if (stepListener != null) stepListener.onStepChange(stepInfo(0));
        });
    }

    /** The steps of the day [day] days before today. */
    public void syncPastStep(byte day) {
        answer(() -> {
            if (stepListener != null) stepListener.onPastStepChange(day, stepInfo(day));
        });
    }

    /** Hourly steps of the day [dateType] days before today. */
    public void queryStepsCategory(int dateType) {
        answer(() -> {
            if (stepsCategoryListener == null) return;
            long from = dayStart(dateType);
            List<Integer> hours = new ArrayList<>(Collections.nCopies(24, 0));
            for (SimulatedWatch.Steps s : watch.steps) {
                if (s.time < from || s.time >= addDays(from, 1)) continue;
                int hour = minuteOfDay(s.time) / 60;
                hours.set(hour, hours.get(hour) + s.steps);
            }
            stepsCategoryListener.onStepsCategoryChange(new CRPStepsCategoryInfo(dateType, 60, hours));
        });
    }

    /** Last night's sleep. */
    public void syncSleep() {
        answer(() -> {
            if (sleepListener != null) sleepListener.onSleepChange(sleepInfo(0));
        });
    }

    /** The sleep of the night that ended [day] days before today. */
    public void syncPastSleep(byte day) {
        answer(() -> {
            if (sleepListener != null) sleepListener.onPastSleepChange(day, sleepInfo(day));
        });
    }

    /** Today's heart rates, one 5-minute slot each. [type] is not looked at (the app passes 1). */
    public void queryTodayHeartRate(int type) {
        answer(() -> {
            if (heartRateListener == null) return;
            long from = dayStart(0);
            heartRateListener.on24HourMeasureResult(new CRPHeartRateInfo(slots(watch.heartRates, from, addDays(from, 1), from)));
        });
    }

    /**
     * The heart rates taken during the latest (FIRST), the one before (SECOND) or the third latest
     * (THIRD) sport session, in 5-minute slots from that day's midnight. No answer when the watch
     * has no such session.
     */
    public void queryLastDynamicRate(CRPHistoryDynamicRateType type) {
        answer(() -> {
            if (heartRateListener == null) return;
            List<SimulatedWatch.Sport> sports = new ArrayList<>(watch.sports);
            sports.sort(Comparator.comparingLong((SimulatedWatch.Sport s) -> s.start).reversed());
            if (type.ordinal() >= sports.size()) return;
            SimulatedWatch.Sport sport = sports.get(type.ordinal());
            long end = sport.start + sport.seconds * 1000L;
            long midnight = dayStartOf(sport.start);
            heartRateListener.onMeasureComplete(type, new CRPHeartRateInfo(slots(watch.heartRates, sport.start, end + 1, midnight)));
        });
    }

    /** Every sport session on the watch. */
    public void queryMovementHeartRate() {
        answer(() -> {
            if (heartRateListener == null) return;
            List<CRPMovementHeartRateInfo> list = new ArrayList<>();
            for (SimulatedWatch.Sport s : watch.sports) {
                list.add(new CRPMovementHeartRateInfo(sportType(s.type), s.start, s.start + s.seconds * 1000L,
                        s.seconds, s.steps, s.distanceMeters, s.calories));
            }
            heartRateListener.onMovementMeasureResult(list);
        });
    }

    public void queryDeviceBattery() {
        answer(() -> {
            if (batteryListener != null) batteryListener.onDeviceBattery(watch.battery);
        });
    }

    public void queryFrimwareVersion(CRPDeviceFirmwareVersionCallback callback) {
        answer(() -> callback.onDeviceFirmwareVersion(watch.firmwareVersion));
    }

    /** The language last set on the watch under "language", or 0. */
    public void queryDeviceLanguage(CRPDeviceLanguageCallback callback) {
        answer(() -> callback.onDeviceLanguage(intOf(watch.received.get("language"), 0)));
    }

    // ---- settings the app sends, and reads back

    public void syncTime() {
        send("time", System.currentTimeMillis());
    }

    public void sendTimeSystem(byte timeSystem) {
        send("timeSystem", (int) timeSystem);
    }

    public void sendMetricSystem(byte unit) {
        send("metricUnit", (int) unit);
    }

    public void sendTempUnit(byte unit) {
        send("tempUnit", (int) unit);
    }

    public void sendUserInfo(CRPUserInfo info) {
        send("userInfo", map("weight", info.getWeight(), "height", info.getHeight(),
                "gender", info.getGender(), "age", info.getAge()));
    }

    public void sendMessage(CRPMessageInfo info) {
        send("notification", map("type", info.getType(), "message", info.getMessage(), "hs", info.isHs(),
                "smallScreen", info.isSmallScreen(), "versionCode", info.getVersionCode()));
    }

    public void sendTodayWeather(CRPTodayWeatherInfo info) {
        send("weather", map("city", info.getCity(), "temperature", info.getTemperature(), "weatherId", info.getWeatherId()));
    }

    public void sendFutureWeather(CRPFutureWeatherInfo info) {
        List<Map<String, Object>> days = new ArrayList<>();
        for (CRPFutureWeatherInfo.FutureBean day : info.getFuture()) {
            days.add(map("weatherId", day.getWeatherId(), "lowTemperature", day.getLowTemperature(),
                    "highTemperature", day.getHighTemperature()));
        }
        send("weatherForecast", days);
    }

    public void findDevice() {
        send("findDevice", true);
    }

    public void reset() {
        send("reset", true);
    }

    /** Hangs up the call ringing on the phone, as the watch shows it. */
    public void sendCall0ffHook() {
        send("hangUpCall", true);
    }

    public void enterCameraView() {
        send("cameraView", true);
    }

    public void exitCameraView() {
        send("cameraView", false);
    }

    /** 1 playing, 0 paused. */
    public void setMusicPlayerState(byte state) {
        send("musicPlayerState", (int) state);
    }

    /** Alarms are kept on the watch by id, as one list under "alarms". */
    public void sendAlarmClock(CRPAlarmClockInfo info) {
        if (!isLinked()) return;
        List<Map<String, Object>> alarms = new ArrayList<>();
        for (Map<String, Object> alarm : mapsOf(watch.received.get("alarms"))) {
            if (intOf(alarm.get("id"), -1) != info.getId()) alarms.add(alarm);
        }
        alarms.add(map("id", info.getId(), "enable", info.isEnable(), "hour", info.getHour(),
                "minute", info.getMinute(), "repeatMode", info.getRepeatMode(), "date", info.getDate()));
        alarms.sort(Comparator.comparingInt(alarm -> intOf(alarm.get("id"), 0)));
        watch.receive("alarms", alarms);
    }

    public void queryAllAlarmClock(CRPDeviceAlarmClockCallback callback) {
        answer(() -> {
            List<CRPAlarmClockInfo> list = new ArrayList<>();
            for (Map<String, Object> alarm : mapsOf(watch.received.get("alarms"))) {
                CRPAlarmClockInfo info = new CRPAlarmClockInfo();
                info.setId(intOf(alarm.get("id"), 0));
                info.setEnable(Boolean.TRUE.equals(alarm.get("enable")));
                info.setHour(intOf(alarm.get("hour"), 0));
                info.setMinute(intOf(alarm.get("minute"), 0));
                info.setRepeatMode(intOf(alarm.get("repeatMode"), 0));
                info.setDate((java.util.Date) alarm.get("date"));
                list.add(info);
            }
            callback.onAlarmClock(list);
        });
    }

    public void sendSedentaryReminder(boolean enable) {
        send("sedentaryReminder", enable);
    }

    /** Off unless the app turned it on. */
    public void querySedentaryReminder(CRPDeviceSedentaryReminderCallback callback) {
        answer(() -> callback.onSedentaryReminder(Boolean.TRUE.equals(watch.received.get("sedentaryReminder"))));
    }

    /**
     * The app never sets this window, so the watch answers its own: after 60 minutes under 100 steps,
     * from 8 to 22 o'clock.
     */
    public void querySedentaryReminderPeriod(CRPDeviceSedentaryReminderPeriodCallback callback) {
        answer(() -> callback.onSedentaryReminderPeriod(new CRPSedentaryReminderPeriodInfo(60, 100, 8, 22)));
    }

    public void enableDrinkWaterReminder(CRPDrinkWaterPeriodInfo info) {
        send("drinkWater", map("enable", true, "startHour", info.getStartHour(), "startMinute", info.getStartMinute(),
                "period", info.getPeriod(), "count", info.getCount()));
    }

    /** Keeps the last window, turned off. */
    public void disableDrinkWaterReminder() {
        if (!isLinked()) return;
        Map<String, Object> drinkWater = new LinkedHashMap<>();
        Object last = watch.received.get("drinkWater");
        if (last instanceof Map) for (Map.Entry<?, ?> e : ((Map<?, ?>) last).entrySet()) drinkWater.put((String) e.getKey(), e.getValue());
        drinkWater.put("enable", false);
        watch.receive("drinkWater", drinkWater);
    }

    /** The window last sent, or off with all zeros. The simulated watch counts no cups. */
    public void queryDrinkWaterReminderPeriod(CRPDeviceDrinkWaterPeriodCallback callback) {
        answer(() -> {
            Object v = watch.received.get("drinkWater");
            Map<?, ?> m = v instanceof Map ? (Map<?, ?>) v : Collections.emptyMap();
            callback.onDrinkWaterPeriod(new CRPDrinkWaterPeriodInfo(Boolean.TRUE.equals(m.get("enable")),
                    intOf(m.get("startHour"), 0), intOf(m.get("startMinute"), 0), intOf(m.get("period"), 0),
                    intOf(m.get("count"), 0), 0));
        });
    }

    public void sendDoNotDistrubTime(CRPPeriodTimeInfo info) {
        send("dnd", periodMap(info));
    }

    /** The window last sent, or 00:00 to 00:00 (off). */
    public void queryDoNotDistrubTime(CRPDevicePeriodTimeCallback callback) {
        answer(() -> callback.onPeriodTime(PERIOD_DO_NOT_DISTURB, periodInfo(watch.received.get("dnd"), 0, 0)));
    }

    public void sendQuickView(boolean enable) {
        send("quickView", enable);
    }

    /** On unless the app turned it off. */
    public void queryQuickView(CRPDeviceQuickViewCallback callback) {
        answer(() -> callback.onQuickView(!Boolean.FALSE.equals(watch.received.get("quickView"))));
    }

    public void sendQuickViewTime(CRPPeriodTimeInfo info) {
        send("quickViewTime", periodMap(info));
    }

    /** The window last sent, or the whole day (00:00 to 23:59). */
    public void queryQuickViewTime(CRPDevicePeriodTimeCallback callback) {
        answer(() -> callback.onPeriodTime(PERIOD_QUICK_VIEW, periodInfo(watch.received.get("quickViewTime"), 23, 59)));
    }

    /** Measures heart rate every [interval] (as the app gives it) under "timingHeartRate". */
    public void enableTimingMeasureHeartRate(int interval) {
        send("timingHeartRate", interval);
    }

    /** Stops timed heart-rate measuring: "timingHeartRate" becomes 0. */
    public void disableTimingMeasureHeartRate() {
        send("timingHeartRate", 0);
    }

    /** The app hands this query a contact-config callback, so the answer is the contacts capacity. */
    public void queryTimingMeasureHeartRate(CRPContactConfigCallback callback) {
        answer(() -> callback.onContactConfig(contactConfig()));
    }

    public void checkSupportQuickContact(CRPContactConfigCallback callback) {
        answer(() -> callback.onContactConfig(contactConfig()));
    }

    // ---- watch faces

    /** Kind 1 when the store offers faces for this watch, otherwise 0 (no faces). */
    public void querySupportWatchFace(CRPDeviceSupportWatchFaceCallback callback) {
        answer(() -> callback.onSupportWatchFace(
                new CRPSupportWatchFaceInfo(Collections.singletonList(watch.watchFaces.isEmpty() ? 0 : 1))));
    }

    /**
     * Page [pageIndex] (from 1) of [pageSize] faces of the store's faces for this watch (the
     * watch's watchFaces), for the kinds given.
     */
    public void queryWatchFaceStore(List<Integer> kinds, String firmwareKey, int pageSize, int pageIndex,
                                    CRPDeviceWatchFaceStoreCallback callback) {
        main.post(() -> {
            boolean supported = false;
            if (kinds != null) for (Integer kind : kinds) if (kind != null && kind > 0) supported = true;
            if (watch == null || !supported) {
                callback.onError("no watch faces for this watch");
                return;
            }
            if (pageIndex < 1 || pageSize < 1) {
                callback.onError("no page " + pageIndex);
                return;
            }
            List<String> faces = new ArrayList<>(watch.watchFaces);
            int from = Math.min((pageIndex - 1) * pageSize, faces.size());
            int to = Math.min(from + pageSize, faces.size());
            List<CRPWatchFaceInfo.WatchFaceBean> page = new ArrayList<>();
            for (String file : faces.subList(from, to)) page.add(new CRPWatchFaceInfo.WatchFaceBean(file));
            callback.onWatchFaceStoreChange(new CRPWatchFaceInfo(faces.size(), pageIndex, page));
        });
    }

    /** Kept under "watchFace": its slot index, file name and bytes. [timeout] does not run out here. */
    public void sendWatchFace(CRPCustomizeWatchFaceInfo info, CRPFileTransListener listener, int timeout) {
        File file = info.getFile();
        byte[] bytes = read(file);
        if (bytes == null) {
            main.post(() -> listener.onError(isLinked() ? ERROR_FILE : ERROR_NOT_CONNECTED));
            return;
        }
        transfer("watchFace", map("index", info.getIndex(), "file", file.getName(), "bytes", bytes), listener);
    }

    /** Kept under "contactAvatar": the contact's index, the picture and its size. */
    public void sendContactAvatar(int index, Bitmap avatar, int timeout, CRPFileTransListener listener) {
        transfer("contactAvatar", map("index", index, "width", avatar.getWidth(), "height", avatar.getHeight(),
                "bitmap", avatar), listener);
    }

    /**
     * Sends the firmware file; the watch keeps it under "firmware" (file name, bytes, key). The
     * simulated link moves the whole file in one second, which gives the speed in KB/s.
     */
    public void startFirmwareUpgrade(boolean option, File file, String key, CRPBleFirmwareUpgradeListener listener) {
        byte[] bytes = read(file);
        main.post(() -> {
            if (!isLinked()) {
                listener.onError(ERROR_NOT_CONNECTED, "not connected");
                return;
            }
            if (bytes == null) {
                listener.onError(ERROR_FILE, "cannot read " + file);
                return;
            }
            float speed = bytes.length / 1024f;
            listener.onUpgradeProgressStarting();
            for (int percent = 0; percent <= 100; percent += 50) listener.onUpgradeProgressChanged(percent, speed);
            watch.receive("firmware", map("file", file.getName(), "bytes", bytes, "key", key));
            listener.onUpgradeCompleted();
        });
    }

    private void transfer(String key, Object value, CRPFileTransListener listener) {
        main.post(() -> {
            if (!isLinked()) {
                listener.onError(ERROR_NOT_CONNECTED);
                return;
            }
            listener.onTransProgressStarting();
            for (int percent = 0; percent <= 100; percent += 50) listener.onTransProgressChanged(percent);
            watch.receive(key, value);
            listener.onTransCompleted();
        });
    }

    // ---- helpers

    private void send(String key, Object value) {
        if (isLinked()) watch.receive(key, value);
    }

    /** Runs [answer] on the main looper when linked; a watch out of reach answers nothing. */
    private void answer(Runnable answer) {
        if (!isLinked()) return;
        main.post(() -> {
            if (isLinked()) answer.run();
        });
    }

    private CRPStepInfo stepInfo(int daysAgo) {
        long from = dayStart(daysAgo);
        long to = addDays(from, 1);
        int steps = 0, distance = 0, calories = 0;
        for (SimulatedWatch.Steps s : watch.steps) {
            if (s.time < from || s.time >= to) continue;
            steps += s.steps;
            distance += s.distanceMeters;
            calories += s.calories;
        }
        return new CRPStepInfo(steps, distance, calories, from);
    }

    /**
     * The night that ended [daysAgo] days before today: segments starting from noon the day before
     * to noon that day. Watch states (0 deep, 1 light, 2 awake) become types 2 restful, 1 light,
     * 0 awake.
     */
    private CRPSleepInfo sleepInfo(int daysAgo) {
        long midnight = dayStart(daysAgo);
        long from = addHours(midnight, -12);
        long to = addHours(midnight, 12);
        List<SimulatedWatch.Sleep> segments = new ArrayList<>();
        for (SimulatedWatch.Sleep s : watch.sleep) if (s.start >= from && s.start < to) segments.add(s);
        segments.sort(Comparator.comparingLong(s -> s.start));
        List<CRPSleepInfo.DetailBean> details = new ArrayList<>();
        int light = 0, restful = 0, awake = 0;
        for (SimulatedWatch.Sleep s : segments) {
            int type;
            switch (s.state) {
                case 0: type = 2; restful += s.minutes; break;
                case 2: type = 0; awake += s.minutes; break;
                default: type = 1; light += s.minutes; break;
            }
            details.add(new CRPSleepInfo.DetailBean(type, minuteOfDay(s.start),
                    minuteOfDay(s.start + s.minutes * 60_000L), s.minutes));
        }
        return new CRPSleepInfo(details, light, restful, awake);
    }

    /** Readings from [from] until [to] in 5-minute slots counted from [midnight]; 0 where none. */
    private static List<Integer> slots(List<SimulatedWatch.Reading> readings, long from, long to, long midnight) {
        List<Integer> slots = new ArrayList<>(Collections.nCopies(24 * 60 / SLOT_MINUTES, 0));
        List<SimulatedWatch.Reading> sorted = new ArrayList<>(readings);
        sorted.sort(Comparator.comparingLong(r -> r.time));
        for (SimulatedWatch.Reading r : sorted) {
            if (r.time < from || r.time >= to) continue;
            int slot = (int) ((r.time - midnight) / 60_000L / SLOT_MINUTES);
            if (slot >= 0 && slot < slots.size()) slots.set(slot, r.value);
        }
        return slots;
    }

    private static SimulatedWatch.Reading latest(List<SimulatedWatch.Reading> readings) {
        SimulatedWatch.Reading last = null;
        if (readings != null) for (SimulatedWatch.Reading r : readings) if (last == null || r.time >= last.time) last = r;
        return last;
    }

    /**
     * A sport type as the app stores it (the simulated watch's Sport.type) to the number this link
     * carries; the app maps these back (1 to 2, 2 to 6 ... 15 to 9, anything else to 1).
     */
    private static int sportType(int appType) {
        switch (appType) {
            case 2: return 1;
            case 6: return 2;
            case 12: return 3;
            case 8: return 4;
            case 10: return 5;
            case 11: return 6;
            case 7: return 7;
            case 4: return 8;
            case 15: return 12;
            case 9: return 15;
            default: return 0;
        }
    }

    private static CRPContactConfigInfo contactConfig() {
        return new CRPContactConfigInfo(true, CONTACTS, AVATAR_SIZE, AVATAR_SIZE);
    }

    private static Map<String, Object> periodMap(CRPPeriodTimeInfo info) {
        return map("startHour", info.getStartHour(), "startMinute", info.getStartMinute(),
                "endHour", info.getEndHour(), "endMinute", info.getEndMinute());
    }

    private static CRPPeriodTimeInfo periodInfo(Object kept, int defaultEndHour, int defaultEndMinute) {
        Map<?, ?> m = kept instanceof Map ? (Map<?, ?>) kept : Collections.emptyMap();
        CRPPeriodTimeInfo info = new CRPPeriodTimeInfo();
        info.setStartHour(intOf(m.get("startHour"), 0));
        info.setStartMinute(intOf(m.get("startMinute"), 0));
        info.setEndHour(intOf(m.get("endHour"), defaultEndHour));
        info.setEndMinute(intOf(m.get("endMinute"), defaultEndMinute));
        return info;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> mapsOf(Object kept) {
        return kept instanceof List ? (List<Map<String, Object>>) kept : Collections.emptyList();
    }

    private static int intOf(Object value, int otherwise) {
        return value instanceof Number ? ((Number) value).intValue() : otherwise;
    }

    private static byte[] read(File file) {
        try {
            return file != null && file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        } catch (IOException e) {
            return null;
        }
    }

    private static long dayStart(int daysAgo) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DATE, -daysAgo);
        return c.getTimeInMillis();
    }

    private static long dayStartOf(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static long addDays(long time, int days) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.add(Calendar.DATE, days);
        return c.getTimeInMillis();
    }

    private static long addHours(long time, int hours) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.add(Calendar.HOUR_OF_DAY, hours);
        return c.getTimeInMillis();
    }

    private static int minuteOfDay(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
    }
}
