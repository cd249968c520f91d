/*
 * Checks that the AGPS file travels from a download to the watch. A local AppServer serves a
 * 3000-byte file, and remote config's agps_url points at it. The watch advertises the AGPS
 * function, and the test waits until the phone has stored that support. It then opens advanced
 * settings, follows the AGPS row to AGPSActivity and taps update. Finally it checks the bytes and
 * type the watch received and the status text shown.
 */
package com.dradanor.orunningplus.function.agps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import app.ble.BleConst;
import app.util.PreferenceStore;

import com.conekt.nimble.R;
import com.dradanor.orunningplus.function.settings.SystemSetActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import server.AppServer;
import simwatch.Phone;
import simwatch.Radio;
import simwatch.SimulatedWatch;
import simwatch.Wait;

/** Advanced settings, AGPS: the AGPS file is downloaded and pushed to the connected watch that takes it. */
@RunWith(RobolectricTestRunner.class)
public class AgpsUpdateTest {

    /**
     * The server is created per test and stopped in tearDown, so a failed test does not leave it
     * running.
     */
    private final AppServer server = new AppServer();

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theDownloadedFileReachesTheWatch() throws Exception {
        byte[] agps = new byte[3000];
        // Each byte is i × 7 truncated to a byte. For example, i = 40 gives 280, which becomes 24.
        // Varied content like this makes a shifted or cut copy fail the array check.
        for (int i = 0; i < agps.length; i++) agps[i] = (byte) (i * 7);
        server.start().setAgps(agps);
        // Remote-config defaults send the AGPS download to the local server instead of a real one.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.<String, Object>of("agps_url", server.agpsUrl()));
        Radio.setUp();
        SimulatedWatch watch = Radio.add("DEVICE_OPLAYER", "OWatch", "C0:00:00:00:00:01", BleConst.OPLAYER_SERVICE_UUID);
        // It takes assisted GPS data (function bit 12).
        watch.functions = 1 | 1 << 12;
        Phone.connect(watch);
        // The screens open only after the phone has stored device_support_agps, which shows it
        // read the watch's function bits.
        Wait.until(() -> PreferenceStore.INSTANCE.getBoolean("device_support_agps", false));

        SystemSetActivity advanced = Robolectric.buildActivity(SystemSetActivity.class).setup().get();
        advanced.findViewById(R.id.rl_system_agps).performClick();
        // Takes the intent the settings row started, so AGPSActivity is built as the app would
        // open it.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AGPSActivity screen = Robolectric.buildActivity(AGPSActivity.class, next).setup().get();
        screen.findViewById(R.id.tv_agps_update).performClick();
        Wait.until(() -> watch.received.get("flash") != null);
        assertArrayEquals(agps, (byte[]) watch.received.get("flash"));
        // The watch records the flash type with the file, and for AGPS it is 0.
        assertEquals(0, watch.received.get("flashType"));
        assertEquals(screen.getString(R.string.agps_sent), ((TextView) screen.findViewById(R.id.tv_agps_state)).getText().toString());
    }
}
