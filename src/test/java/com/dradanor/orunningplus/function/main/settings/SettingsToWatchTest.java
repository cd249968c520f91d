/*
 * Checks that the settings screen's rows, the advanced page's switches and a disconnect reach a
 * simulated watch that is linked to the phone, with a BleService created to carry the commands.
 * open hosts SettingsFragment in a bare activity, and rowsOf forces a layout so that rows exist as
 * children, because titles and tap look a row up by its visible title. Each command is checked by
 * polling the watch's received map with Wait.until rather than asserting at once. The same watch
 * object is read from start to end, so the steps build on each other.
 */
package com.dradanor.orunningplus.function.main.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.ble.BleConst;
import app.dial.design.DialFaces;

import com.conekt.nimble.R;
import com.dradanor.orunningplus.function.settings.SystemSetActivity;
import com.dradanor.orunningplus.service.BleService;
import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import simwatch.Phone;
import simwatch.Radio;
import simwatch.SimulatedWatch;
import simwatch.Wait;

/** What the settings page's rows, the advanced settings' switches and a disconnect send a connected watch. */
@RunWith(RobolectricTestRunner.class)
public class SettingsToWatchTest {

    /**
     * commitNow attaches the fragment synchronously, and idling the main looper then runs the work
     * it posted, so the view and its list are populated before requireView returns.
     */
    private static View open() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SettingsFragment page = new SettingsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return page.requireView();
    }

    /**
     * A RecyclerView creates no children until it is measured and laid out. A width of exactly
     * 1080 and a height of up to 5000 lets every settings row become an attached child for titles
     * to read.
     */
    private static RecyclerView rowsOf(View page) {
        RecyclerView list = page.findViewById(R.id.rv_settings);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 5000);
        return list;
    }

    /**
     * Reads tv_item_title from each attached child in child order, so an index in this list
     * matches getChildAt.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_item_title)).getText().toString());
        }
        return titles;
    }

    /**
     * An unknown title gives indexOf -1, ViewGroup.getChildAt(-1) returns null, and the click then
     * throws a NullPointerException.
     */
    private static void tap(RecyclerView list, String title) {
        list.getChildAt(titles(list).indexOf(title)).performClick();
    }

    @Test
    public void findTheAdvancedSwitchesAndDisconnectReachTheConnectedWatch() {
        Radio.setUp();
        SimulatedWatch watch = Radio.add("DEVICE_OPLAYER", "OWatch", "C0:00:00:00:00:01", BleConst.OPLAYER_SERVICE_UUID);
        Phone.connect(watch);
        Robolectric.buildService(BleService.class).create();
        // Drops any activity already recorded as started, so that getNextStartedActivity below
        // returns the one started by the Advanced settings row.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        RecyclerView rows = rowsOf(open());
        tap(rows, "Find my watch");
        // Passes once the watch has recorded findDevice as true.
        Wait.until(() -> Boolean.TRUE.equals(watch.received.get("findDevice")));

        tap(rows, "Advanced settings");
        // The row only starts SystemSetActivity. Robolectric records the intent, so the test
        // builds that activity itself from the same intent.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SystemSetActivity.class.getName(), next.getComponent().getClassName());
        SystemSetActivity advanced = Robolectric.buildActivity(SystemSetActivity.class, next).setup().get();
        ((SwitchButton) advanced.findViewById(R.id.sb_unit)).toggle(false);
        // The label changes on the page at once, while the value sent to the watch (1 for the
        // unit) is waited for.
        assertEquals("Imperial", ((TextView) advanced.findViewById(R.id.tv_unit)).getText().toString());
        Wait.until(() -> Integer.valueOf(1).equals(watch.received.get("unit")));
        ((SwitchButton) advanced.findViewById(R.id.sb_time_format)).toggle(false);
        // The time-format switch is checked the same way, with 12 expected under hourFormat.
        Wait.until(() -> Integer.valueOf(12).equals(watch.received.get("hourFormat")));

        // Disconnecting tells the watch and closes its link.
        open().findViewById(R.id.tv_settings_disconnect).performClick();
        // Disconnect first asks for confirmation in a dialog, and its OK button is found by text
        // in the latest dialog's view tree.
        DialFaces.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK").performClick();
        // Both must hold: the watch received unbind, and its connected flag went false.
        Wait.until(() -> Boolean.TRUE.equals(watch.received.get("unbind")) && !watch.connected);
    }
}
