/*
 * Connects an own-protocol simulated watch and starts the BLE service, then goes from the advanced
 * settings through the first women's-health setup to the cycle page. It changes the cycle length
 * there and waits for the setting frame to reach the watch. The static helpers are shared with the
 * other women's-health tests: next opens the next started activity, wheels and find walk the view
 * tree depth-first, and submit taps the shown OK text.
 */
package com.dradanor.orunningplus.function.womensHealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ble.BleConst;
import app.util.PreferenceStore;

import com.conekt.nimble.R;
import com.dradanor.orunningplus.function.settings.SystemSetActivity;
import com.dradanor.orunningplus.function.womensHealth.firstEntry.InitUserWomensHealthActivity;
import com.dradanor.orunningplus.service.BleService;
import com.dradanor.orunningplus.view.WheelView.view.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import simwatch.Phone;
import simwatch.Radio;
import simwatch.SimulatedWatch;
import simwatch.Wait;

/** Women's health from the advanced settings: the first setup, then a cycle length that reaches the watch. */
@RunWith(RobolectricTestRunner.class)
public class WomensHealthSetupTest {

    static <T extends Activity> T next(Class<T> type) {
        // Takes the oldest queued start, so callers must consume starts in the order the app made
        // them.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from the started intent hands its extras to the new activity.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The picker shown over [activity]'s content: its wheels, in order. */
    static java.util.List<WheelView> wheels(View view, java.util.List<WheelView> found) {
        // Only the view's own visibility is checked, but the walk still descends every ViewGroup,
        // so wheels are collected in depth-first child order.
        if (view instanceof WheelView && view.getVisibility() == View.VISIBLE) found.add((WheelView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) wheels(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    /** Taps the shown picker's submit text. */
    static void submit(Activity activity) {
        // The OK text comes from the string resource, so the match follows the current locale; if
        // no shown view carries it, find returns null and the click throws.
        find(activity.findViewById(android.R.id.content), activity.getString(R.string.ok)).performClick();
        // Idling runs the picker's posted work before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        // isShown also requires every ancestor to be visible, so an OK text in a hidden part of
        // the tree is not matched; the first hit in depth-first order is returned.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = find(((ViewGroup) view).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    @Test
    public void firstSetupThenACycleLengthReachTheWatch() {
        Radio.setUp();
        SimulatedWatch watch = Radio.add("DEVICE_OPLAYER", "OWatch", "C0:00:00:00:00:01", BleConst.OPLAYER_SERVICE_UUID);
        Phone.connect(watch);
        Robolectric.buildService(BleService.class).create();
        // Connecting and starting the service can queue starts; clearing the queue makes the
        // next() calls below see only the starts the settings taps cause.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        SystemSetActivity advanced = Robolectric.buildActivity(SystemSetActivity.class).setup().get();
        advanced.findViewById(R.id.rl_system_womens_health).performClick();
        InitUserWomensHealthActivity setup = next(InitUserWomensHealthActivity.class);
        setup.findViewById(R.id.rl_init_last_period).performClick();
        // The untouched date picker submits today, which the row shows as yyyy-MM-dd.
        submit(setup);
        Calendar today = Calendar.getInstance();
        String day = String.format("%04d-%02d-%02d", today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
        assertEquals(day, ((TextView) setup.findViewById(R.id.tv_init_last_period)).getText().toString());
        setup.findViewById(R.id.tv_init_done).performClick();
        assertTrue(PreferenceStore.INSTANCE.getBoolean("first_womens_health", false));

        PhysiologyGoalsSettingRemindActivity cycle = next(PhysiologyGoalsSettingRemindActivity.class);
        assertEquals("28days", ((TextView) cycle.findViewById(R.id.tv_time_cycle)).getText().toString());
        cycle.findViewById(R.id.rl_cycle).performClick();
        WheelView wheel = wheels(cycle.findViewById(android.R.id.content), new java.util.ArrayList<>()).get(0);
        // Rows map to lengths as row + 21: the default row 7 is 28 days, and row 9 gives 30.
        assertEquals(7, wheel.getCurrentItem());
        wheel.setCurrentItem(9);
        submit(cycle);
        assertEquals("30days", ((TextView) cycle.findViewById(R.id.tv_time_cycle)).getText().toString());

        // flag, mode, year, month, day, period length, cycle length, remind day, hour, minute
        Wait.until(() -> {
            // The frame reaches the watch asynchronously over the simulated link, so the test
            // polls until the frame received under "02/48" carries 30 in its seventh byte.
            byte[] sent = (byte[]) watch.received.get("02/48");
            return sent != null && sent[6] == 30;
        });
        byte[] sent = (byte[]) watch.received.get("02/48");
        assertEquals(1, sent[0]);
        assertEquals(0, sent[1]);
        // Byte 4 holds the last period's day of month, today, and byte 5 a period length of 5.
        assertEquals(today.get(Calendar.DAY_OF_MONTH), sent[4]);
        assertEquals(5, sent[5]);
    }
}
