/*
 * Drives the start-sport tab end to end under Robolectric. Sports are stored in Realm, and
 * StartSportContainerFragment is hosted in a plain AppCompatActivity laid out at 1080 by 1920. The
 * test then checks the tab and each screen it launches. Every launched screen is taken from the
 * host shadow's queue of started intents and built by follow, so each follow must come right after
 * the click that starts that screen. find and findText walk the view tree depth first to reach
 * views without ids, such as a dialog's wheel and its OK button. The single test reuses the same
 * host and RecyclerView throughout, so the steps depend on their order: the manager step changes
 * the list that later checks count.
 */
package com.dradanor.orunningplus.function.main.startsport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.GnssStatus;
import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.conekt.nimble.R;
import com.dradanor.orunningplus.bean.SportBean;
import app.util.PreferenceStore;

import com.dradanor.orunningplus.function.main.startSport.ManagerSportActivity;
import com.dradanor.orunningplus.function.main.startSport.MotionSettingsActivity;
import com.dradanor.orunningplus.function.main.startSport.SportHistoryActivity;
import com.dradanor.orunningplus.function.main.startSport.StartSportContainerFragment;
import com.dradanor.orunningplus.view.PickerScrollView.PickerScrollView;
import com.dradanor.orunningplus.view.WheelView.view.WheelView;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Date;

/**
 * The start-sport tab: its sport types, the last and total distance of the type, the GPS signal;
 * from it the goal and voice settings, the choice of sport types and the history.
 */
@RunWith(RobolectricTestRunner.class)
public class StartSportTabTest {

    /**
     * Builds a themed host, adds the tab synchronously, runs pending main-looper work, then
     * measures and lays out the decor view at a fixed size. That layout pass is what gives the
     * sport-type RecyclerView bound rows, so getChildAt can return them.
     */
    static AppCompatActivity openTab() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme goes on before setup, because setup runs onCreate and AppCompat widgets need
        // an AppCompat theme at inflation.
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity host = controller.setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new StartSportContainerFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        View root = host.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return host;
    }

    /**
     * Stores one sport dated now, with its id taken from IncrementaID. Because every sport gets
     * the current time, save order decides which one is latest.
     */
    static void saveSport(int model, float km, long seconds) {
        SportBean sport = new SportBean();
        sport.setId(sport.IncrementaID());
        sport.setDate(new Date());
        sport.setModel(model);
        sport.setDistance(km);
        sport.setSportTime(seconds);
        RealmExtensionsKt.save(sport);
    }

    /**
     * Builds a GnssStatus with count GPS satellites numbered 1 to count. All of them share the
     * same 30 dB-Hz signal, 45° elevation and 90° azimuth, and each is marked with ephemeris and
     * almanac and as used in the fix.
     */
    private static GnssStatus satellites(int count) {
        GnssStatus.Builder builder = new GnssStatus.Builder();
        for (int i = 1; i <= count; i++) {
            builder.addSatellite(GnssStatus.CONSTELLATION_GPS, i, 30f, 45f, 90f, true, true, true, false, 0f, false, 0f);
        }
        return builder.build();
    }

    /** The first view under [root] of [type], depth first; null if none. */
    static <T extends View> T find(View root, Class<T> type) {
        // Checks the root before its children, so the shallowest and earliest match in child order
        // wins.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The view under [root] showing [text]; null if none. */
    static View findText(View root, String text) {
        // contentEquals compares against the CharSequence itself, so styled text still matches on
        // its characters.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * getNextStartedActivity removes the intent from the queue, so each call consumes exactly one
     * launch. The class name is asserted before that intent builds the real screen.
     */
    private static <T extends Activity> T follow(AppCompatActivity host, Class<T> page) {
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(page.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(page, next).setup().get();
    }

    /** A finger drags the wheel up by one row and lets go. */
    private static void dragUpOneRow(PickerScrollView picker) {
        // One row is taken as a fifth of the picker's height, or 60 px before layout when the
        // height is 0. For example, a 300 px picker gives a 60 px drag, from y 200 to 140.
        float row = picker.getHeight() > 0 ? picker.getHeight() / 5f : 60f;
        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 200 - row, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 200 - row, 0));
    }

    @Test
    public void tabShowsTheSportTypesTheWalksDistancesAndTheGpsSignal() {
        // Two sports of model 1 total 2.0 + 1.5 = 3.5 km, and model 2 has one 5.0 km sport. The
        // 1.5 km sport is saved last, so it is the latest of its type.
        saveSport(1, 2.0f, 1200);
        saveSport(1, 1.5f, 900);
        saveSport(2, 5.0f, 1800);
        // Fine location is granted before the tab opens, so the GPS section is shown.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        AppCompatActivity host = openTab();

        assertEquals("Sport", ((TextView) host.findViewById(R.id.toolbar_title)).getText().toString());
        RecyclerView types = host.findViewById(R.id.rv_sport_model);
        // The stored list "1:2:6:4:5" without the indoor run, walk selected.
        assertEquals(5, types.getAdapter().getItemCount());
        // Rows exist only because openTab laid out the window.
        TextView first = types.getChildAt(0).findViewById(R.id.tv_sport_type);
        assertEquals("Walking", first.getText().toString());
        assertEquals(View.VISIBLE, host.findViewById(R.id.rl_gps).getVisibility());
        // The latest walk, 1.5 km, appears with two digits on each side of the point, and the
        // total is 2.0 + 1.5.
        assertEquals("01.50", ((TextView) host.findViewById(R.id.ttv_center_text)).getText().toString());
        assertTrue(((TextView) host.findViewById(R.id.ttv_total)).getText().toString().contains("Walking 03.50 km"));
        assertEquals(View.VISIBLE, host.findViewById(R.id.ttv_conn).getVisibility());

        // Choosing the run shows the run's distances.
        types.getChildAt(1).performClick();
        // The only model 2 sport is 5.0 km.
        assertEquals("05.00", ((TextView) host.findViewById(R.id.ttv_center_text)).getText().toString());

        // 35 satellites in view: a strong signal.
        LocationManager locationManager = (LocationManager) host.getSystemService(Context.LOCATION_SERVICE);
        // The shadow delivers the status to the tab's registered GNSS callbacks, and the idle runs
        // what they post to the main looper.
        shadowOf(locationManager).simulateGnssStatus(satellites(35));
        shadowOf(Looper.getMainLooper()).idle();
        // Index 2 of the compound drawables is the right-hand one (left, top, right, bottom).
        // getCreatedFromResId shows which mipmap it was loaded from.
        Drawable gps = ((TextView) host.findViewById(R.id.ttv_gps_count)).getCompoundDrawables()[2];
        assertNotNull(gps);
        assertEquals(R.mipmap.gps_strong, shadowOf(gps).getCreatedFromResId());

        // The goal: the distance tab shows the stored goal; a turn of the wheel stores the next one.
        host.findViewById(R.id.iv_goal).performClick();
        MotionSettingsActivity goals = follow(host, MotionSettingsActivity.class);
        assertEquals(View.VISIBLE, goals.findViewById(R.id.ll_goal).getVisibility());
        assertEquals("6.0", ((TextView) goals.findViewById(R.id.tv_text_main)).getText().toString());
        // One row up moves the goal from 6.0 to 6.5, and the new goal is stored under
        // VOICE_DISTANCE at once, before finish is pressed.
        dragUpOneRow(goals.findViewById(R.id.pv_test));
        assertEquals("6.5", ((TextView) goals.findViewById(R.id.tv_text_main)).getText().toString());
        assertEquals(6.5f, PreferenceStore.INSTANCE.getFloat("VOICE_DISTANCE", 0f), 0.001f);
        goals.findViewById(R.id.tv_finish).performClick();
        assertTrue(goals.isFinishing());

        // The voice: the distance between announcements, picked on a wheel.
        host.findViewById(R.id.iv_settings).performClick();
        // The voice icon opens the same activity class, with the voice section shown instead of
        // the goal section.
        MotionSettingsActivity voice = follow(host, MotionSettingsActivity.class);
        assertEquals(View.VISIBLE, voice.findViewById(R.id.ll_voice).getVisibility());
        assertEquals("1.0 km", ((TextView) voice.findViewById(R.id.tv_text)).getText().toString());
        voice.findViewById(R.id.rl_voice_interval).performClick();
        View decor = voice.getWindow().getDecorView();
        // The wheel is inside a dialog opened by the interval row, so it is found by type under
        // the activity's decor view. Item 3 is saved as 4 and shown as 2.0 km.
        find(decor, WheelView.class).setCurrentItem(3);
        findText(decor, voice.getString(android.R.string.ok)).performClick();
        assertEquals(4, PreferenceStore.INSTANCE.getInt("REPEAT_VOICE_DISTANCE", 0));
        assertEquals("2.0 km", ((TextView) voice.findViewById(R.id.tv_text)).getText().toString());

        // Managing the types: hiking off, the running plan on; the tab shows the new list.
        host.findViewById(R.id.iv_add_sport_old).performClick();
        // The for-result intent is peeked without being removed, because receiveResult later needs
        // that exact request intent. follow then consumes it.
        Intent manage = shadowOf(host).peekNextStartedActivityForResult().intent;
        ManagerSportActivity manager = follow(host, ManagerSportActivity.class);
        LinearLayout rows = manager.findViewById(R.id.ll_sport_types);
        ((View) findText(rows, "Hiking").getParent()).performClick();
        ((View) findText(rows, manager.getString(R.string.gpssport_plan)).getParent()).performClick();
        manager.findViewById(R.id.tv_finish).performClick();
        assertTrue(manager.isFinishing());
        assertEquals("1:2:6:100", PreferenceStore.INSTANCE.getString("SPORT_MODEL", ""));
        // Hands the manager's result code and data back to the host as the answer to the peeked
        // request, and the tab reloads its list from that.
        shadowOf(host).receiveResult(manage, shadowOf(manager).getResultCode(), shadowOf(manager).getResultIntent());
        assertEquals(4, types.getAdapter().getItemCount());
        // The new fourth row has not been laid out yet, so the list is measured and laid out again
        // before getChildAt(3).
        types.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        types.layout(0, 0, 1080, 200);
        assertEquals(host.getString(R.string.gpssport_plan),
                ((TextView) types.getChildAt(3).findViewById(R.id.tv_sport_type)).getText().toString());

        // The history: every sport, newest first.
        host.findViewById(R.id.ttv_total).performClick();
        SportHistoryActivity history = follow(host, SportHistoryActivity.class);
        // All three sports count: 2.0 + 1.5 + 5.0 = 8.50 km.
        assertEquals("3 sports, 8.50 km", ((TextView) history.findViewById(R.id.tv_history_total)).getText().toString());
        assertEquals(3, ((RecyclerView) history.findViewById(R.id.rv_sport_history)).getAdapter().getItemCount());
    }
}
