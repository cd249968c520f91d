/*
 * Connects the app to a simulated watch the way a user would, by tapping it in the connect
 * screen's scan list. It then opens calibration from the health page and sends two blood pressure
 * pairs. The first pair comes from a preset grade picked in a dialog, the second from systolic and
 * diastolic values typed into another dialog. After each one, the watch's received map must hold
 * both values as bytes under one key, and the app must keep the pair. The key is cleared between
 * the steps so the second check cannot pass on the first message.
 */
package com.dradanor.orunningplus.function.main.health;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.ble.BleConst;
import app.device.sync.BleDeviceManager;
import app.device.sync.DeviceManager;

import com.conekt.nimble.R;
import com.dradanor.orunningplus.function.connect.ConnectActivity;
import com.dradanor.orunningplus.function.ecg.CalibrationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import simwatch.Radio;
import simwatch.SimulatedWatch;
import simwatch.Wait;

/** Calibration: a picked range, then typed values, go to the connected own-protocol watch. */
@RunWith(RobolectricTestRunner.class)
public class CalibrationTest {

    @Test
    public void gradeAndTypedPressureReachTheWatch() {
        Radio.setUp();
        SimulatedWatch watch = Radio.add("DEVICE_OPLAYER", "OWatch", "C0:00:00:00:00:01", BleConst.OPLAYER_SERVICE_UUID);
        ConnectActivity connect = Robolectric.buildActivity(ConnectActivity.class).setup().get();
        // Advertising starts after the connect screen is up, so its scan picks up the watch and
        // the list reaches one device.
        Radio.advertise();
        Wait.until(() -> connect.getDeviceList().size() == 1);
        RecyclerView devices = connect.findViewById(R.id.rv_devices);
        // Measured and laid out so the device row exists as a child that can be clicked.
        devices.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        devices.layout(0, 0, 1080, 1920);
        devices.getChildAt(0).performClick();
        // The connection counts as complete once the manager reports connected and the watch has
        // received a time message.
        Wait.until(() -> BleDeviceManager.getInstance().isManagerConnected() && watch.received.containsKey("time"));

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        HealthFragment page = new HealthFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.requireView().findViewById(R.id.btn_calibration).performClick();
        // The health page starts calibration through an intent. Taking that intent from the shadow
        // application lets the test build the activity with the same extras.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CalibrationActivity.class.getName(), started.getComponent().getClassName());

        CalibrationActivity calibration = Robolectric.buildActivity(CalibrationActivity.class, started).setup().get();
        calibration.findViewById(R.id.btn_calibration_grade).performClick();
        Dialog grades = ShadowDialog.getLatestDialog();
        // Grade 4 leads to 130/90, both in what the watch receives and in the stored user info.
        grades.findViewById(R.id.rbtn_grade4).performClick();
        grades.findViewById(R.id.btn_grade_save).performClick();
        Wait.until(() -> watch.received.containsKey("02/2B"));
        // 130 is too large for a signed byte, so it travels as (byte) 130, which is -126 in Java,
        // and the expected array uses the same cast.
        assertArrayEquals(new byte[]{(byte) 130, 90}, (byte[]) watch.received.get("02/2B"));
        assertEquals("130/90", DeviceManager.getInstance().getUserInfo().getBloodPressure());

        watch.received.remove("02/2B");
        calibration.findViewById(R.id.btn_calibration_input).performClick();
        Dialog typed = ShadowDialog.getLatestDialog();
        ((EditText) typed.findViewById(R.id.et_calibration_sbp)).setText("118");
        ((EditText) typed.findViewById(R.id.et_calibration_dbp)).setText("76");
        typed.findViewById(R.id.btn_pressure_confirm).performClick();
        Wait.until(() -> watch.received.containsKey("02/2B"));
        assertArrayEquals(new byte[]{118, 76}, (byte[]) watch.received.get("02/2B"));
        // The value line is built from the health_calibration_value string with the typed pair as
        // its argument.
        assertEquals(calibration.getString(R.string.health_calibration_value, "118/76"),
                ((android.widget.TextView) calibration.findViewById(R.id.tv_calibration_value)).getText().toString());
    }
}
