/*
 * Runs the custom picture-face screen against a simulated watch that reports firmware 2.0.0 and
 * against a local TLS dial store. The store's address reaches the app through Remote Config
 * defaults. setUp starts the store and points the JVM trust store at its certificate, and tearDown
 * stops it. The test waits for the watch's dial info to learn its screen code and publishes two
 * styles for that code. It then pushes a red picture twice and checks that the watch got the first
 * style's bytes each time, that the store served that style once, and that it never served the
 * second.
 */
package com.dradanor.orunningplus.function.main.clockface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import app.ble.BleConst;
import app.device.sync.DialState;

import com.conekt.nimble.R;
import com.dradanor.orunningplus.view.drag.DialDragView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.DialStoreServer;
import simwatch.Phone;
import simwatch.Radio;
import simwatch.SimulatedWatch;
import simwatch.Wait;

/**
 * The picture face on a FitCloud watch with the extended GUI (firmware 2 on), which takes any of
 * the store's GUI styles: the first one is downloaded, once, and each push sends it. Apart from
 * FitCloudCustomDialTest because the watch's firmware is read when it connects, once a class.
 */
@RunWith(RobolectricTestRunner.class)
public class FitCloudCustomGuiDialTest {

    /**
     * A new store is made for each test: created in setUp, stopped in tearDown, and queried after
     * the pushes for the paths it served.
     */
    private DialStoreServer server;

    @Before
    public void setUp() throws Exception {
        Radio.setUp();
        server = new DialStoreServer().startTls();
        // The trust store properties must be set before any HTTPS connection opens, or the store's
        // certificate would not be trusted and downloads would fail.
        System.setProperty("javax.net.ssl.trustStore", server.trustStore().getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        // The app reads the dial store's base address from this Remote Config key, so the defaults
        // point it at the local server.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.<String, Object>of("fit_cloud_dial_url", server.url()));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theFirstOfTwoStylesIsDownloadedOnceAndEachPushSendsIt() throws Exception {
        SimulatedWatch watch = Radio.add("DEVICE_FITCLOUD", "FWatch", "C0:00:00:00:00:02", BleConst.FITCLOUD_SERVICE_UUID);
        // 2.0.0 puts the watch at firmware 2 or above, the case with the extended GUI.
        watch.firmwareVersion = "2.0.0";
        Phone.connect(watch);
        DialState fitCloud = DialState.Companion.getInstanceHolder().getValue();
        // The screen code comes from dial info the watch sends after connecting, and
        // getDialBinInfo is null until then, so reading getLcd too early would fail.
        Wait.until(() -> fitCloud.getDialBinInfo() != null);
        int lcd = fitCloud.getDialBinInfo().getLcd();
        byte[] sport = new byte[300];
        Arrays.fill(sport, (byte) 0x11);
        // Both styles are registered under the watch's own screen code. Sport is added first and
        // filled with 0x11, so its bytes can be told apart from Classic's zeros in what the watch
        // receives.
        server.addFitCloudCustomStyle(lcd, "Sport", sport);
        server.addFitCloudCustomStyle(lcd, "Classic", new byte[400]);

        CustomClockFaceActivity screen = Robolectric.buildActivity(CustomClockFaceActivity.class).setup().get();
        // A 400x300 solid red bitmap gives the drag view a background, so the send button has a
        // picture to push.
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        ((DialDragView) screen.findViewById(R.id.ddv_custom_clock)).setDialBackground(picture);
        View progress = screen.findViewById(R.id.tv_custom_clock_progress);
        // Pushed twice: the second push finds the style's bin already on disk.
        for (int push = 1; push <= 2; push++) {
            // Cleared each round so the assertion reads this push's payload, not the previous
            // one's.
            watch.received.remove("watchFace");
            screen.findViewById(R.id.btn_custom_clock_send).performClick();
            // Polls every 100 ms for up to 30 s. The progress view turns GONE when a push ends,
            // whether or not it worked, and the toast check that follows tells which.
            Wait.until(() -> progress.getVisibility() == View.GONE, Duration.ofMillis(100), Duration.ofSeconds(30));
            assertEquals("push " + push, screen.getString(R.string.watchface_update_success), ShadowToast.getTextOfLatestToast());
            byte[] sent = (byte[]) ((Map<?, ?>) watch.received.get("watchFace")).get("bytes");
            // The sent payload carries the Sport bytes from offset 12, so for 300 bytes the
            // compared range runs from 12 to 312.
            assertArrayEquals(sport, Arrays.copyOfRange(sent, 12, 12 + sport.length));
        }
        // Exactly one request for the Sport bin over both pushes shows that the second push reused
        // the file already downloaded.
        assertEquals(1, server.requests().stream().filter(("/files/fitcloud_custom_" + lcd + "_Sport.bin")::equals).count());
        // Classic was never fetched, so only the first listed style is used.
        assertFalse(server.requests().contains("/files/fitcloud_custom_" + lcd + "_Classic.bin"));
    }
}
