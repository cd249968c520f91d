package com.dradanor.orunningplus.function.main.today;

import app.device.sync.AlarmStore;
import app.util.PreferenceStore;

import com.dradanor.orunningplus.bean.DeviceInfo;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import java.util.Calendar;
import java.util.Date;

/**
 * Test support: a bound own-protocol watch and what its sync stored for today (and the steps of
 * yesterday), through the store's own saving calls.
 */
final class SyncedDay {

    static final String MAC = "C0:00:00:00:00:07";

    private SyncedDay() {
    }

    /** [hour]:[minute] of the day [daysAgo] days before today. */
    static Date at(int daysAgo, int hour, int minute) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -daysAgo);
        day.set(Calendar.HOUR_OF_DAY, hour);
        day.set(Calendar.MINUTE, minute);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTime();
    }

    static void store() {
        DeviceInfo watch = new DeviceInfo();
        watch.setBleAddress(MAC);
        watch.setBleName("OWatch");
        watch.setDeviceType("DEVICE_OPLAYER");
        watch.setBind(true);
        RealmExtensionsKt.save(watch);
        // The watch reports blood pressure, blood oxygen and temperature (bits 1 to 3) and heart rate.
        PreferenceStore.INSTANCE.putInt("oplayer_device_function", 0b1110);
        PreferenceStore.INSTANCE.putBoolean("device_support_hr", true);

        AlarmStore store = AlarmStore.INSTANCE;
        store.saveStep(at(0, 0, 0), 6543, 4.2f, 321);
        store.saveStep(at(1, 0, 0), 1234, 0.9f, 50);
        store.saveHeartRate(72, at(0, 8, 0));
        store.saveHeartRate(95, at(0, 9, 0));
        store.saveSleepItem(at(1, 23, 0), 0, 120);
        store.saveSleepItem(at(0, 1, 0), 1, 300);
        store.saveSleepData(at(0, 0, 0), 300, 120, 15);
        store.saveBloodOxygen(97, at(0, 8, 0));
        store.saveTemperature(36.6f, at(0, 8, 0));
        store.saveBloodPressure(118, 76);
        store.saveSport(MAC, year(), month(), day(), 7, 30, 0, 2, 1800L, 3000, 4f, 200f, 150, 100, 120,
                null, null, null, null, null, null, null, null, null, null, 2);
    }

    private static int year() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    private static int month() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    private static int day() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }
}
