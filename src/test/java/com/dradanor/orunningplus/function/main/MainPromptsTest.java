package com.dradanor.orunningplus.function.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import app.event.MessageEvent;
import app.util.PreferenceStore;

import com.dradanor.orunningplus.bean.DeviceInfo;
import com.dradanor.orunningplus.bean.FirmVersionBean;
import com.dradanor.orunningplus.function.diagnostics.DiagnosticsActivity;
import com.dradanor.orunningplus.function.firmware.FirmwareUpdateActivity;
import com.dradanor.orunningplus.function.web.WebViewActivity;
import com.dradanor.orunningplus.service.BleService;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The main screen's prompts, as a first run with everything still to allow meets them. */
@RunWith(RobolectricTestRunner.class)
public class MainPromptsTest {

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The actions of the screens started since the last look, in any order. */
    private static List<String> startedActions() {
        List<String> actions = new ArrayList<>();
        for (Intent next = nextStarted(); next != null; next = nextStarted()) actions.add(next.getAction());
        return actions;
    }

    /** The shown dialog whose texts include [text]. */
    private static Dialog dialogWith(String text) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && find(dialogs.get(i).getWindow().getDecorView(), text) != null) return dialogs.get(i);
        }
        return null;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void tap(Dialog dialog, String button) {
        assertTrue(find(dialog.getWindow().getDecorView(), button).performClick());
    }

    @Test
    public void promptsOfAFirstRun() {
        PreferenceStore.INSTANCE.putFloat("PP_VERSION", 20200101f);
        // Granted on the guide's permission page, so the system itself can be asked to turn Bluetooth on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // A newer version in the store, as the update service (Play's fake, the stand-in) tells it.
        DiagnosticsActivity.getUpdateManager().setUpdateAvailable(2);
        Robolectric.buildService(BleService.class).create();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();

        // Bluetooth off: the system is asked to turn it on; the call and message permissions are asked for.
        List<String> permissions = Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions);
        assertTrue(permissions.containsAll(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_SMS,
                Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.BLUETOOTH_SCAN)));
        assertTrue(startedActions().contains(BluetoothAdapter.ACTION_REQUEST_ENABLE));

        // Battery optimisation: OK opens the system's request; its answer brings the stability tip.
        Dialog battery = dialogWith(main.getString(com.conekt.nimble.R.string.stability_battery_message));
        tap(battery, main.getString(android.R.string.ok));
        assertFalse(battery.isShowing());
        Intent request = nextStarted();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.getAction());
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
        assertNotNull(dialogWith(main.getString(com.conekt.nimble.R.string.stability_settings_message)));

        // Notification access: OK opens the listener settings.
        Dialog access = dialogWith(main.getString(com.conekt.nimble.R.string.notification_access_message));
        tap(access, main.getString(android.R.string.ok));
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, nextStarted().getAction());

        // The privacy policy changed: Details opens it, OK counts only with the box ticked.
        Dialog privacy = dialogWith(main.getString(com.conekt.nimble.R.string.pp_update));
        tap(privacy, main.getString(com.conekt.nimble.R.string.details));
        assertEquals(WebViewActivity.class.getName(), nextStarted().getComponent().getClassName());
        tap(privacy, main.getString(com.conekt.nimble.R.string.ok));
        assertTrue(privacy.isShowing());
        assertEquals(20200101f, PreferenceStore.INSTANCE.getFloat("PP_VERSION", 0f), 0f);
        ((CheckBox) find(privacy.getWindow().getDecorView(), main.getString(com.conekt.nimble.R.string.welcome_privacy_policy_agree))).setChecked(true);
        tap(privacy, main.getString(com.conekt.nimble.R.string.ok));
        assertFalse(privacy.isShowing());
        assertEquals(20220716f, PreferenceStore.INSTANCE.getFloat("PP_VERSION", 0f), 0f);

        // The newer app version is offered.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(dialogWith(main.getString(com.conekt.nimble.R.string.app_newversion_title)));

        // New firmware found: Start opens the update screen and hands it the version.
        FirmVersionBean firmware = new FirmVersionBean();
        EventBus.getDefault().post(new MessageEvent("FIRMWARE_NEW_VERSION_AVAILABLE", firmware));
        tap(main.getFirmwareDialog(), main.getString(com.conekt.nimble.R.string.start));
        assertEquals(FirmwareUpdateActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(main.getFirmwareDialog());
        MessageEvent handed = EventBus.getDefault().getStickyEvent(MessageEvent.class);
        assertEquals("FIRMWARE_NEW_VERSION_AVAILABLE_DATA", handed.getMessageType());
        assertTrue(handed.getMessage() == firmware);

        // A bound watch left mid-update: coming back offers to finish it.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        DeviceInfo device = new DeviceInfo();
        device.setDeviceType("DEVICE_OPLAYER");
        device.setBind(true);
        device.setDFU(true);
        device.setDfuBleAddress("C0:00:00:00:00:02");
        RealmExtensionsKt.save(device);
        PreferenceStore.INSTANCE.putString("kct_device_dfu_address", "C0:00:00:00:00:02");
        controller.pause().resume();
        Dialog unfinished = dialogWith(main.getString(com.conekt.nimble.R.string.settings_firmware));
        tap(unfinished, main.getString(com.conekt.nimble.R.string.start));
        Intent update = nextStarted();
        assertEquals(FirmwareUpdateActivity.class.getName(), update.getComponent().getClassName());
        assertTrue(update.getBooleanExtra("IsUnfinished", false));

        // Back: a first press only warns, a second within two seconds goes to the home screen.
        main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(main.getString(com.conekt.nimble.R.string.quit_app), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Intent home = nextStarted();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());
    }
}
