/*
 * Opens the wellness settings screen twice. The first time no watch is present: the heart rate and
 * temperature rows are GONE, and the health reminder row starts nothing and shows Not connected.
 * The second time, a simulated watch has been filled with data, connected, and has synced a
 * temperature into Realm. A fresh instance is built after that sync, so the rows are read from a
 * screen set up while the watch is connected. Each tap is read back from the application's queue
 * of started activities, and the RemindType extra tells which reminder opens.
 */
package com.dradanor.orunningplus.function.main.icTodaySpecific.icCustomSetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import app.ble.BleConst;

import com.conekt.nimble.R;
import com.dradanor.orunningplus.bean.TempBean;
import com.dradanor.orunningplus.function.advanced.ReminderSetActivity;
import com.dradanor.orunningplus.function.settings.HealthActivity;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import simwatch.Phone;
import simwatch.Radio;
import simwatch.SimulatedWatch;
import simwatch.Wait;

/**
 * The wellness settings' reminder rows: hidden while no watch told its heart rate support or gave
 * temperatures, refused while none is connected; with a connected watch that measures heart rate
 * and has synced a temperature, they open the heart rate (1) and temperature (6) reminders and the
 * health reminders.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthSettingsRemindersTest {

    /**
     * Pops the next started activity from the application's queue, or gives null when none was
     * started.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void remindersOpenWhileTheWatchIsConnected() {
        HealthSettingsActivity settings = Robolectric.buildActivity(HealthSettingsActivity.class).setup().get();
        assertEquals(View.GONE, settings.findViewById(R.id.rl_ic_settings_hr).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.ll_ic_temp).getVisibility());
        settings.findViewById(R.id.rl_ic_healthy_remainder).performClick();
        assertNull(next());
        assertEquals("Not connected", ShadowToast.getTextOfLatestToast());

        Radio.setUp();
        SimulatedWatch watch = Radio.add("DEVICE_OPLAYER", "OWatch", "C0:00:00:00:00:01", BleConst.OPLAYER_SERVICE_UUID);
        // The watch is filled before connecting so it has data to sync, including the temperature
        // waited for below.
        Phone.fill(watch);
        Phone.connect(watch);
        Wait.until(() -> !RealmExtensionsKt.queryAll(new TempBean()).isEmpty());
        // Drops activities started while connecting so next() returns only those caused by the
        // taps.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        settings = Robolectric.buildActivity(HealthSettingsActivity.class).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rl_ic_settings_hr).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_ic_temp).getVisibility());
        settings.findViewById(R.id.rl_ic_settings_hr).performClick();
        Intent heartRate = next();
        assertEquals(ReminderSetActivity.class.getName(), heartRate.getComponent().getClassName());
        // The default of -1 separates a missing extra from a real type.
        assertEquals(1, heartRate.getIntExtra("RemindType", -1));
        settings.findViewById(R.id.ll_ic_temp).performClick();
        Intent temperature = next();
        assertEquals(ReminderSetActivity.class.getName(), temperature.getComponent().getClassName());
        assertEquals(6, temperature.getIntExtra("RemindType", -1));
        settings.findViewById(R.id.rl_ic_healthy_remainder).performClick();
        assertEquals(HealthActivity.class.getName(), next().getComponent().getClassName());
    }
}
