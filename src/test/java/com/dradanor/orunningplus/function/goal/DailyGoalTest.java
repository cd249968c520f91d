/*
 * Connects a simulated watch, creates the BLE service and puts the settings page in a plain host
 * activity. The page's rows are laid out and the one that shows "Daily goals" is clicked, which
 * must start the goals screen. On that screen the step goal picker is opened, its wheel is moved
 * and OK is pressed. The new goal must then appear on the screen and in the stored user info, and
 * the watch must receive a goals message with the same step count.
 */
package com.dradanor.orunningplus.function.goal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.ble.BleConst;
import app.device.sync.DeviceManager;

import com.conekt.nimble.R;
import com.dradanor.orunningplus.function.main.settings.SettingsFragment;
import com.dradanor.orunningplus.service.BleService;
import com.dradanor.orunningplus.view.WheelView.view.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import simwatch.Phone;
import simwatch.Radio;
import simwatch.SimulatedWatch;
import simwatch.Wait;

/** The daily goals: from the settings tab, a step goal picked on its wheel is kept and sent to the watch. */
@RunWith(RobolectricTestRunner.class)
public class DailyGoalTest {

    /**
     * Searches depth first for the first view of the given type. A null text matches any view of
     * that type; any other text also requires a TextView whose characters are equal to it.
     */
    private static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || (root instanceof TextView && text.contentEquals(((TextView) root).getText())))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aPickedStepGoalIsKeptAndSentToTheWatch() {
        Radio.setUp();
        SimulatedWatch watch = Radio.add("DEVICE_OPLAYER", "OWatch", "C0:00:00:00:00:01", BleConst.OPLAYER_SERVICE_UUID);
        Phone.connect(watch);
        Robolectric.buildService(BleService.class).create();
        // Clears the record of activities started so far, so the next started activity read after
        // the click is the one the settings row opened.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SettingsFragment page = new SettingsFragment();
        // commitNow attaches the page at once, and idling the main looper runs the work it posted,
        // so its view and rows exist.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = page.requireView().findViewById(R.id.rv_settings);
        // The AT_MOST height of 5000 lets the list lay out rows well beyond one screen, so the
        // goals row is among its children.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 1080, 5000);
        // Every row that contains the text is clicked; the loop does not stop at the first match.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (find(rows.getChildAt(i), TextView.class, "Daily goals") != null) rows.getChildAt(i).performClick();
        }
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GoalActivity.class.getName(), next.getComponent().getClassName());

        GoalActivity goals = Robolectric.buildActivity(GoalActivity.class, next).setup().get();
        goals.findViewById(R.id.rl_goal_set_steps).performClick();
        View content = goals.findViewById(android.R.id.content);
        WheelView wheel = find(content, WheelView.class, null);
        wheel.setCurrentItem(11); // 12000 steps
        // The dialog's OK button is found by its text in the activity's content view.
        find(content, TextView.class, goals.getString(R.string.ok)).performClick();

        assertEquals("12000 " + goals.getString(R.string.goal_steps_unit),
                ((TextView) goals.findViewById(R.id.tv_goal_set_steps_value)).getText().toString());
        // The goal is stored in the user info at once, before the watch's reply is waited for.
        assertEquals(12000, DeviceManager.getInstance().getUserInfo().getStepGoal());
        // The watch receives the goals asynchronously. Its record is cast to a map without a
        // check, which is what the warning suppression covers.
        Wait.until(() -> {
            Map<String, Object> sent = (Map<String, Object>) watch.received.get("goals");
            // Integer.valueOf(12000).equals also gives false when the steps entry is missing.
            return sent != null && Integer.valueOf(12000).equals(sent.get("steps"));
        });
    }
}
