/*
 * Starts a local AppServer, grants the download permissions, reports free storage, connects a
 * simulated watch and creates the BLE service before each test; the server is stopped after it.
 * The test waits for the watch's battery level, offers a 400-byte firmware for the device's
 * platform code and presses check, then Start in the dialog. It then waits until the watch has
 * received a firmware and the server has a report in state "1"; the first report must be in state
 * "0" with the target version. A 100-byte file saved as the device's update file must then be sent
 * again when the screen is opened as unfinished.
 */
package com.dradanor.orunningplus.function.firmware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ble.BleConst;
import app.device.sync.DeviceManager;

import com.conekt.nimble.R;
import com.dradanor.orunningplus.bean.DeviceInfo;
import com.dradanor.orunningplus.service.BleService;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import server.AppServer;
import simwatch.Phone;
import simwatch.Radio;
import simwatch.SimulatedWatch;
import simwatch.Wait;

/** Firmware check, download and flash against the local server, then an unfinished update resumed. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {

    /**
     * Each test gets a new server and watch: both are made in setUp, and the server is stopped in
     * tearDown.
     */
    private AppServer server;
    private SimulatedWatch watch;

    @Before
    public void setUp() throws Exception {
        server = new AppServer().start();
        // The firmware service address is taken from remote config; setting a default that points
        // at the local server sends the check and the download there.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("otav2_url", server.url()));
        // The download needs the network and room on storage: the manifest's permissions, as an
        // install and the main screen's request grant them, and a phone's free space.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers the root path with equal total, free and available block counts, so free-space
        // checks find room for the download.
        ShadowStatFs.registerStats("/", 100_000, 100_000, 100_000);
        Radio.setUp();
        watch = Radio.add("DEVICE_OPLAYER", "OWatch", "C0:00:00:00:00:05", BleConst.OPLAYER_SERVICE_UUID);
        Phone.connect(watch);
        Robolectric.buildService(BleService.class).create().get().onBind(new Intent());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void checkDownloadsAndFlashesAndAnUnfinishedUpdateResumes() throws Exception {
        // The check is skipped below 30 % battery, so it waits for the watch's level.
        Wait.until(() -> DeviceManager.getInstance().getDeviceInfo().getBattery() >= 30);
        // The device info is read only after the wait, so its platform code is the one the server
        // will be asked about.
        DeviceInfo device = DeviceManager.getInstance().getDeviceInfo();
        server.addFirmware(device.getPlatformCode(), "9.0", new byte[400]);
        FirmwareUpdateActivity screen = Robolectric.buildActivity(FirmwareUpdateActivity.class).setup().get();
        screen.findViewById(R.id.bt_firmware_check).performClick();
        // A dialog can be the latest one before it shows Start, so both the dialog and the text
        // are waited for.
        Wait.until(() -> ShadowDialog.getLatestDialog() != null
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Start") != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        findText(dialog.getWindow().getDecorView(), "Start").performClick();

        // The watch's record of a firmware and a report in state "1" can arrive in either order,
        // so the wait covers both.
        Wait.until(() -> watch.received.containsKey("firmware")
                && server.reports().stream().anyMatch(r -> "1".equals(r.get("updateState"))));
        // The reports are read in the order they were posted: the first marks the start of the
        // update, in state "0", for version 9.0.
        assertEquals("0", server.reports().get(0).get("updateState"));
        assertEquals("9.0", server.reports().get(0).get("targetVersion"));
        screen.finish();

        // Clearing the watch's record means the next firmware it receives can only come from the
        // resumed update.
        watch.received.clear();
        File kept = File.createTempFile("firmware", ".zip");
        Files.write(kept.toPath(), new byte[100]);
        device = DeviceManager.getInstance().getDeviceInfo();
        device.setDfuFilePath(kept.getPath());
        // Saving the device info with this path is how the unfinished update finds the file to
        // send.
        DeviceManager.getInstance().saveDeviceInfo(device);
        Intent unfinished = new Intent(RuntimeEnvironment.getApplication(), FirmwareUpdateActivity.class).putExtra("IsUnfinished", true);
        Robolectric.buildActivity(FirmwareUpdateActivity.class, unfinished).setup();
        // The watch records the name of the file it received; matching the temp file's name shows
        // that the saved file was sent, not a new download.
        Wait.until(() -> kept.getName().equals(watch.received.get("firmware")));
    }
}
