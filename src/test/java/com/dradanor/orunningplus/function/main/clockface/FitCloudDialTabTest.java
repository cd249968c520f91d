/*
 * Drives the watch-face tab with a simulated watch at 20 % battery and a local TLS dial store,
 * which is trusted through JVM system properties and reached through a Remote Config default. Once
 * the watch's dial info gives its screen code, two faces are published: one for that code and one
 * for the next code. The tab's list must show only the first. While the battery is low, tapping
 * the face and the custom button must start nothing and send nothing. After the battery is raised
 * to 80 % and read again, tapping the face sends exactly the published face bytes to the watch.
 */
package com.dradanor.orunningplus.function.main.clockface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.ble.BleConst;
import app.device.sync.DeviceManager;
import app.device.sync.DialState;

import com.conekt.nimble.R;
import com.dradanor.orunningplus.bean.DialFitCloudBean;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import server.DialStoreServer;
import simwatch.Phone;
import simwatch.Radio;
import simwatch.SimulatedWatch;
import simwatch.Wait;

/**
 * The watch-face tab of a FitCloud watch: the FitCloud store's faces for its screen, none sent while
 * the battery is below 30 %, and one pushed to it once charged.
 */
@RunWith(RobolectricTestRunner.class)
public class FitCloudDialTabTest {

    /**
     * A new store is made for each test, started in setUp and stopped in tearDown.
     */
    private DialStoreServer server;

    @Before
    public void setUp() throws Exception {
        Radio.setUp();
        // Storage and network permissions are granted up front so the tab does not halt at a
        // permission request before downloading.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
        // Gives the cache directory's file system 100000 blocks in total, free and available, so
        // the download has room on disk.
        ShadowStatFs.registerStats(app.constants.CacheDirs.getDir(), 100000, 100000, 100000);
        // A tapped face's address is turned into https: the store speaks TLS, trusted here.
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
    public void theStoreFacesForTheScreenAreListedAndATappedOneReachesTheWatch() {
        SimulatedWatch watch = Radio.add("DEVICE_FITCLOUD", "FWatch", "C0:00:00:00:00:02", BleConst.FITCLOUD_SERVICE_UUID);
        watch.battery = 20;
        Phone.connect(watch);
        DialState fitCloud = DialState.Companion.getInstanceHolder().getValue();
        // The 20 % reading must reach the app's device info before anything is tapped, so the
        // low-battery rule is in force.
        Wait.until(() -> DeviceManager.getInstance().getDeviceInfo().getBattery() == 20);
        Wait.until(() -> fitCloud.getDialBinInfo() != null);
        int lcd = fitCloud.getDialBinInfo().getLcd();
        byte[] face = new byte[3000];
        // Each byte is i * 11 cut to a byte, a varying pattern that a shifted or shortened
        // transfer would not match. For example, index 24 gives 264, stored as 8.
        for (int i = 0; i < face.length; i++) face[i] = (byte) (i * 11);
        server.addFitCloudFace(lcd, 7001, "Sea", new byte[] {1}, face);
        // This face is published under lcd + 1, another screen's code, so the list must leave it
        // out.
        server.addFitCloudFace(lcd + 1, 7002, "Other screen", new byte[] {1}, new byte[] {2});

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the container fragment at once, so its views exist before polling
        // starts.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DialContainerFragment()).commitNow();
        // The list fills asynchronously from the store. Waiting for exactly one item checks both
        // the load and the filter by screen code.
        Wait.until(() -> host.findViewById(R.id.rv_dial) != null
                && ((RecyclerView) host.findViewById(R.id.rv_dial)).getAdapter() != null
                && ((RecyclerView) host.findViewById(R.id.rv_dial)).getAdapter().getItemCount() == 1);
        RecyclerView faces = host.findViewById(R.id.rv_dial);
        DialFitCloudBean.DataBean shown = (DialFitCloudBean.DataBean) ((FitCloudDialAdapter) faces.getAdapter()).getItem(0);
        assertEquals("Sea", shown.getDialName());

        // A RecyclerView creates no row views until it is measured and laid out, so this 1080x1920
        // pass makes the row tapped below.
        faces.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        faces.layout(0, 0, 1080, 1920);
        // Below 30 % neither a store face nor a custom one is sent.
        MassiveDialFragment tab = (MassiveDialFragment) host.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().getFragments().get(0);
        faces.getChildAt(0).findViewById(R.id.adb_start).performClick();
        host.findViewById(R.id.btn_custom).performClick();
        // getSending stays false, so the low-battery tap started no send on the tab, which is the
        // first child fragment of the container.
        assertFalse(tab.getSending());
        assertFalse(watch.received.containsKey("watchFace"));
        // No activity was started either, so the custom button opened nothing while the battery
        // was low.
        assertNull(shadowOf(host).getNextStartedActivity());

        // Charged, the face is sent.
        watch.battery = 80;
        // The app holds the old 20 until the battery is requested again, and the wait confirms
        // that 80 arrived before the tap.
        fitCloud.requestBattery();
        Wait.until(() -> DeviceManager.getInstance().getDeviceInfo().getBattery() == 80);
        faces.getChildAt(0).findViewById(R.id.adb_start).performClick();
        Wait.until(() -> watch.received.containsKey("watchFace"));
        // The whole 3000-byte face must arrive unchanged.
        assertArrayEquals(face, (byte[]) ((Map<?, ?>) watch.received.get("watchFace")).get("bytes"));
    }
}
