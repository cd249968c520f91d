/*
 * Opens the settings page twice: first with no watch, then after a simulated watch has connected
 * and reported 80 % battery. With no watch, the header offers binding, the action area is GONE,
 * the row list holds fifteen titles in a fixed order, and the Notifications row starts nothing.
 * With the watch, the header shows its name and battery and offers reset instead of bind, and the
 * same row opens the notification manager. The page is rebuilt after connecting so its header and
 * rows are read from a new fragment.
 */
package com.dradanor.orunningplus.function.main.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.ble.BleConst;
import app.device.sync.DeviceManager;

import com.conekt.nimble.R;
import com.dradanor.orunningplus.function.notification.NotifiManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import simwatch.Phone;
import simwatch.Radio;
import simwatch.Wait;

/** The settings page: the watch on top and the rows, with no watch and with a bound one. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTabTest {

    /**
     * Adds a new fragment to a new host and idles the main looper so asynchronous loads finish
     * before views are read.
     */
    private static View open() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SettingsFragment page = new SettingsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return page.requireView();
    }

    private static RecyclerView rowsOf(View page) {
        // A height bound of at most 5000 leaves room for every row to become a child.
        RecyclerView list = page.findViewById(R.id.rv_settings);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 5000);
        return list;
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_item_title)).getText().toString());
        }
        return titles;
    }

    private static void tap(RecyclerView list, String title) {
        // Finds the row by its shown title, following the list's order. A missing title gives
        // index -1, getChildAt then returns null, and the click fails.
        list.getChildAt(titles(list).indexOf(title)).performClick();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void listsItsRowsWithNoWatchAndWithABoundOne() {
        View page = open();
        assertEquals("No watch bound", text(page, R.id.tv_settings_device_name));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_settings_bind).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ll_settings_actions).getVisibility());
        RecyclerView rows = rowsOf(page);
        // The stability row's title comes from a resource; the other titles are compared as
        // literal text.
        assertEquals(List.of("Profile", "Daily goals", "Connect a watch", RuntimeEnvironment.getApplication().getString(R.string.settings_stability), "Find my watch", "Google Fit",
                "Google Drive backup", "Notifications", "Weather", "Remote camera", "Advanced settings", "Help",
                "Privacy Policy", "Withdraw consent", "Special permissions"), titles(rows));
        // A row that needs the watch only says that it is not connected.
        tap(rows, "Notifications");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("Not connected", ShadowToast.getTextOfLatestToast());

        Radio.setUp();
        Phone.connect(Radio.add("DEVICE_OPLAYER", "OWatch", "C0:00:00:00:00:01", BleConst.OPLAYER_SERVICE_UUID));
        // No battery is set on this watch, and the wait makes sure the 80 it reports has reached
        // the app before the page is reopened.
        Wait.until(() -> DeviceManager.getInstance().getDeviceInfo().getBattery() == 80);
        // Clears activities started while connecting so the check below sees only the
        // Notifications tap.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        page = open();
        assertEquals("OWatch", text(page, R.id.tv_settings_device_name));
        // The state line includes the battery as 80%.
        assertTrue(text(page, R.id.tv_settings_device_state).contains("80%"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_settings_reset).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tv_settings_bind).getVisibility());
        tap(rowsOf(page), "Notifications");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NotifiManagerActivity.class.getName(), next.getComponent().getClassName());
    }
}
