package com.dradanor.orunningplus.function.main.clockface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import app.ble.BleConst;
import app.device.sync.DialState;

import com.conekt.nimble.R;
import com.dradanor.orunningplus.view.drag.DialDragView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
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
 * The picture face on a FitCloud watch: the store's custom-dial styles for the watch's screen are
 * asked, the "White" style's bin is downloaded, the picture is put into it and the dial file
 * reaches the watch; while the store has no "White" style the push fails.
 */
@RunWith(RobolectricTestRunner.class)
public class FitCloudCustomDialTest {

    private DialStoreServer server;

    @Before
    public void setUp() throws Exception {
        Radio.setUp();
        // The FitCloud code fetches the style bins over https only: the store speaks TLS, trusted here.
        server = new DialStoreServer().startTls();
        System.setProperty("javax.net.ssl.trustStore", server.trustStore().getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.<String, Object>of("fit_cloud_dial_url", server.url()));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void thePictureIsPutIntoTheStoreStyleAndSentToTheWatch() throws Exception {
        SimulatedWatch watch = Radio.add("DEVICE_FITCLOUD", "FWatch", "C0:00:00:00:00:02", BleConst.FITCLOUD_SERVICE_UUID);
        Phone.connect(watch);
        DialState fitCloud = DialState.Companion.getInstanceHolder().getValue();
        Wait.until(() -> fitCloud.getDialBinInfo() != null);
        int lcd = fitCloud.getDialBinInfo().getLcd();
        server.addFitCloudCustomStyle(lcd, "Black", new byte[] {1, 2, 3});

        CustomClockFaceActivity screen = Robolectric.buildActivity(CustomClockFaceActivity.class).setup().get();
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        ((DialDragView) screen.findViewById(R.id.ddv_custom_clock)).setDialBackground(picture);
        // The store has no "White" style yet: the push ends with the failure toast, not a progress left waiting.
        screen.findViewById(R.id.btn_custom_clock_send).performClick();
        Wait.until(() -> screen.findViewById(R.id.tv_custom_clock_progress).getVisibility() == View.GONE, Duration.ofMillis(100), Duration.ofSeconds(30));
        assertEquals(screen.getString(R.string.watchpusherror), ShadowToast.getTextOfLatestToast());
        assertFalse(watch.received.containsKey("watchFace"));

        byte[] white = new byte[500];
        Arrays.fill(white, (byte) 0x5A);
        server.addFitCloudCustomStyle(lcd, "White", white);
        screen.findViewById(R.id.btn_custom_clock_send).performClick();

        Wait.until(() -> watch.received.containsKey("watchFace"));
        assertTrue(server.requests().contains("/public/dial/custom"));
        assertTrue(server.requests().contains("/files/fitcloud_custom_" + lcd + "_White.bin"));
        assertFalse(server.requests().contains("/files/fitcloud_custom_" + lcd + "_Black.bin"));
        byte[] sent = (byte[]) ((Map<?, ?>) watch.received.get("watchFace")).get("bytes");
        assertEquals("DIAL", new String(sent, 0, 4, "US-ASCII"));
        assertEquals(white.length, ByteBuffer.wrap(sent, 8, 4).order(ByteOrder.LITTLE_ENDIAN).getInt());
        assertArrayEquals(white, Arrays.copyOfRange(sent, 12, 12 + white.length));
    }
}
