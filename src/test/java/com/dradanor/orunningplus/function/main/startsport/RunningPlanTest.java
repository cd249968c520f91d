/*
 * Walks a beginner running plan through its setup page, the start-sport tab, the plan details and
 * each entry of the tab's plan menu. PhoneCalendar is registered under the calendar authority, so
 * the app's calendar reads and writes land in an in-memory SQLite database that the test queries
 * directly. Plan state passes between pages through PreferenceStore keys: initialize_plan, the
 * select_weeks_date weekday bitmask, the reminder time and training_start_time. The first test's
 * steps depend on one another in order: setup, tab, details, share, calendar, reminder time, days,
 * end. The second checks that a plan past its four weeks is written to the calendar only once.
 */
package com.dradanor.orunningplus.function.main.startsport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import app.util.DateUtils;
import app.util.PreferenceStore;

import com.conekt.nimble.R;
import com.dradanor.orunningplus.bean.PlanDayItemBean;
import com.dradanor.orunningplus.function.plan.InitializeRunningActivity;
import com.dradanor.orunningplus.function.plan.PlanSettingChangeDaysActivity;
import com.dradanor.orunningplus.function.plan.PlanSettingRemindersActivity;
import com.dradanor.orunningplus.function.plan.PlanSettingsActivity;
import com.dradanor.orunningplus.function.plan.detail.PlanDayAdapter;
import com.dradanor.orunningplus.function.plan.detail.PlanDetailActivity;
import com.dradanor.orunningplus.function.plan.share.PlanShareActivity;
import com.dradanor.orunningplus.view.WheelView.view.WheelView;
import com.dradanor.orunningplus.view.calendarWeekView.Day;
import com.dradanor.orunningplus.view.calendarWeekView.OneCalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * A 1 km plan set up on three days, then shown on the start-sport tab and in the plan details;
 * from the tab's plan menu it is shared over a picture, written to the phone's calendar, its
 * reminder time and days changed, and ended.
 */
@RunWith(RobolectricTestRunner.class)
public class RunningPlanTest {

    /** The phone's calendar: calendars, events and their reminders, kept in SQLite. */
    public static class PhoneCalendar extends ContentProvider {
        /**
         * Created in onCreate and static, so remindedRuns and the tests can query what the app
         * wrote. Building the provider again replaces it with a new, empty in-memory database.
         */
        static SQLiteDatabase db;

        @Override public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // The calendars columns carry no declared types, so SQLite accepts whatever values an
            // insert supplies.
            db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, name, account_name, account_type,"
                    + " calendar_displayName, visible, calendar_color, calendar_access_level, sync_events,"
                    + " calendar_timezone, ownerAccount, canOrganizerRespond)");
            db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, calendar_id INTEGER, title TEXT, description TEXT,"
                    + " dtstart INTEGER, dtend INTEGER, hasAlarm INTEGER, eventTimezone TEXT)");
            db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY, event_id INTEGER, minutes INTEGER, method INTEGER)");
            return true;
        }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            List<String> path = uri.getPathSegments();
            // For a path of instances/when/begin/end, an event overlaps when it starts no later
            // than end and ends no earlier than begin. Its _id comes back as event_id, and path
            // segment 3 binds the first parameter and segment 2 the second.
            if (path.get(0).equals("instances")) {
                // instances/when/<begin>/<end>: the events overlapping that time.
                return db.rawQuery("SELECT _id AS event_id, calendar_id, title, description, dtstart, dtend"
                        + " FROM events WHERE dtstart <= ? AND dtend >= ?", new String[] {path.get(3), path.get(2)});
            }
            return db.query(path.get(0), projection, selection, args, null, null, sort);
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            String table = uri.getPathSegments().get(0);
            long id = db.insert(table, null, values);
            return id < 0 ? null : ContentUris.withAppendedId(Uri.parse("content://com.android.calendar/" + table), id);
        }

        /**
         * Only the last path segment is used as an event id, and the selection is ignored. The
         * event's reminders are deleted first, then the event, and the count returned covers
         * events rows only.
         */
        @Override public int delete(Uri uri, String selection, String[] args) {
            String id = uri.getLastPathSegment();
            db.delete("reminders", "event_id = ?", new String[] {id});
            return db.delete("events", "_id = ?", new String[] {id});
        }

        @Override public String getType(Uri uri) { return null; }
        /**
         * Updates change nothing and report 0 rows.
         */
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** The distinct starts of the events that carry a reminder, as "day-of-week hour:minute", sorted. */
    private static List<String> remindedRuns() {
        List<String> runs = new ArrayList<>();
        try (Cursor c = PhoneCalendar.db.rawQuery("SELECT dtstart FROM events e WHERE hasAlarm = 1"
                + " AND EXISTS (SELECT 1 FROM reminders r WHERE r.event_id = e._id)", null)) {
            Calendar at = Calendar.getInstance();
            while (c.moveToNext()) {
                at.setTimeInMillis(c.getLong(0));
                String run = at.get(Calendar.DAY_OF_WEEK) + " " + at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE);
                if (!runs.contains(run)) runs.add(run);
            }
        }
        Collections.sort(runs);
        return runs;
    }

    /**
     * Gives the share page a real 1080 × 1920 size. Without a layout pass every view measures
     * zero.
     */
    private static void layOut(Activity page) {
        View root = page.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /**
     * iv_add_sport shows the plan menu, and performIdentifierAction runs the chosen item's handler
     * as a tap would, which hides the menu again.
     */
    private static void choose(AppCompatActivity host, int menuItem) {
        host.findViewById(R.id.iv_add_sport).performClick();
        NavigationView menu = host.findViewById(R.id.bnv_plan);
        assertEquals(View.VISIBLE, menu.getVisibility());
        menu.getMenu().performIdentifierAction(menuItem, 0);
        assertEquals(View.GONE, menu.getVisibility());
    }

    /**
     * Takes the next recorded started activity off the queue, checks its class and builds it from
     * that same intent, so its extras arrive.
     */
    private static <T extends Activity> T follow(Activity from, Class<T> page) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(page.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(page, next).setup().get();
    }

    /**
     * The day list fills the 7-column grid, including days of the adjacent months, so
     * isCurrentMonth keeps a same-numbered day of another month from matching. Grid rows start at
     * child 1: index 10 clicks row 2, column 3. If today is not found, nothing is clicked and the
     * next assert fails.
     */
    private static void tapToday(OneCalendarView calendar) {
        Calendar now = Calendar.getInstance();
        List<Day> days = calendar.getDays();
        for (int i = 0; i < days.size(); i++) {
            Day day = days.get(i);
            if (day.isCurrentMonth() && day.getDay() == now.get(Calendar.DAY_OF_MONTH)) {
                ViewGroup grid = (ViewGroup) calendar.getChildAt(1);
                ((ViewGroup) grid.getChildAt(1 + i / 7)).getChildAt(i % 7).performClick();
                return;
            }
        }
    }

    @Test
    public void aPlanSetUpShowsOnTheTabAndInItsDetails() throws InterruptedException, IOException {
        PreferenceStore.INSTANCE.putString("SPORT_MODEL", "1:2:6:4:100");
        Intent beginner = new Intent(RuntimeEnvironment.getApplication(), InitializeRunningActivity.class)
                .putExtra("TodayDataType", 0);
        InitializeRunningActivity setUp = Robolectric.buildActivity(InitializeRunningActivity.class, beginner).setup().get();

        tapToday(setUp.findViewById(R.id.ocv_calendar));
        assertEquals(View.VISIBLE, setUp.findViewById(R.id.ll_add_rcpcat).getVisibility());
        // Monday, Wednesday and Friday set bits 2, 8 and 32, and 578 expects their sum, 42.
        setUp.findViewById(R.id.tv_reminder_add_repeat_mon).performClick();
        setUp.findViewById(R.id.tv_reminder_add_repeat_wed).performClick();
        setUp.findViewById(R.id.tv_reminder_add_repeat_fri).performClick();
        setUp.findViewById(R.id.ll_plan_created).performClick();
        // The page answers after two seconds and closes after two more.
        long end = System.currentTimeMillis() + 10_000;
        // Drains the main looper and sleeps in real time until the page finishes or ten seconds
        // pass. The assert that follows reports a timeout as a failure.
        while (!setUp.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(setUp.isFinishing());
        assertTrue(PreferenceStore.INSTANCE.getBoolean("initialize_plan", false));
        assertEquals(2 | 8 | 32, PreferenceStore.INSTANCE.getInt("select_weeks_date", 0));
        // A beginner plan stores a distance goal of 0, read with -1 as default so that a missing
        // key would fail.
        assertEquals(0, PreferenceStore.INSTANCE.getInt("select_weeks_km_goals", -1));
        // The plan starts at the start of today, per DateUtils.dayStart.
        assertEquals(DateUtils.Companion.dayStart(new Date()).getTime(),
                PreferenceStore.INSTANCE.getLong("training_start_time", 0L));

        AppCompatActivity host = StartSportTabTest.openTab();
        RecyclerView types = host.findViewById(R.id.rv_sport_model);
        assertEquals(5, types.getAdapter().getItemCount());
        // The tab lists five sport types, and row 4 selects the plan, which replaces the GPS view
        // with the beginner panel.
        types.getChildAt(4).performClick();
        assertEquals(View.VISIBLE, host.findViewById(R.id.rl_plan_beginner).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.rl_gps).getVisibility());
        assertEquals("Run 1 km", ((TextView) host.findViewById(R.id.tv_plan_beginner_content2)).getText().toString());
        assertTrue(((TextView) host.findViewById(R.id.tv_plan_completed_day)).getText().toString().startsWith("Completed 0/"));
        assertEquals(View.VISIBLE, host.findViewById(R.id.iv_add_sport).getVisibility());

        PlanDetailActivity details = Robolectric.buildActivity(PlanDetailActivity.class).setup().get();
        // The details show four weeks of seven days, with three training days each, matching the
        // three chosen weekdays, and 1 km on the first day.
        for (int id : new int[] {R.id.rv_week_plan_1, R.id.rv_week_plan_2, R.id.rv_week_plan_3, R.id.rv_week_plan_4}) {
            List<PlanDayItemBean> week = ((PlanDayAdapter) ((RecyclerView) details.findViewById(id)).getAdapter()).getData();
            assertEquals(7, week.size());
            assertEquals(3, week.stream().filter(PlanDayItemBean::getTrain).count());
            assertEquals(1, week.get(0).getSportDistance());
        }

        // Share: the album's picture as the card's background, then the card saved as an image.
        choose(host, R.id.tab_plan_share);
        PlanShareActivity share = follow(host, PlanShareActivity.class);
        layOut(share);
        assertEquals(share.getString(R.string.plan_beginner_content1),
                ((TextView) share.findViewById(R.id.tv_plan_content)).getText().toString());
        ((RecyclerView) share.findViewById(R.id.rv_share_bg_select)).getChildAt(0).performClick();
        Intent album = shadowOf(share).getNextStartedActivityForResult().intent;
        // A real 40 × 30 PNG on disk, so the page has a file it can decode, and the width check
        // shows the picture became the background.
        File photo = File.createTempFile("album", ".png");
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        List<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        // PictureSelector.putIntentResult builds the result intent in the form that library reads
        // back.
        shadowOf(share).receiveResult(album, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        Drawable background = ((ImageView) share.findViewById(R.id.share_bg_iv)).getDrawable();
        assertTrue(background instanceof BitmapDrawable);
        assertEquals(40, ((BitmapDrawable) background).getBitmap().getWidth());
        // Saving the card inserts into the external images MediaStore, which the shadow content
        // resolver records.
        share.findViewById(R.id.iv_right).performClick();
        assertTrue(shadowOf(share.getContentResolver()).getInsertStatements().stream()
                .anyMatch(insert -> insert.getUri().toString().startsWith("content://media/external/images")));

        // The calendar: a reminded run at 08:00 on each Monday, Wednesday and Friday of the plan.
        Robolectric.buildContentProvider(PhoneCalendar.class).create(CalendarContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        choose(host, R.id.tab_plan_sync_to_smartwatch);
        assertTrue(PreferenceStore.INSTANCE.getBoolean("setting_switch_plan", false));
        // Three reminded runs at 08:00, on DAY_OF_WEEK 2, 4 and 6.
        assertEquals(Arrays.asList("2 8:0", "4 8:0", "6 8:0"), remindedRuns());
        // And the plan's texts on each of the 28 days after the start, once each.
        try (Cursor planDays = PhoneCalendar.db.rawQuery("SELECT COUNT(DISTINCT dtstart), COUNT(*), MIN(dtstart)"
                + " FROM events WHERE hasAlarm = 0", null)) {
            planDays.moveToFirst();
            // 28 distinct starts with three rows each gives 84 events without an alarm, the first
            // one day after the plan's start.
            assertEquals(28, planDays.getInt(0));
            assertEquals(28 * 3, planDays.getInt(1));
            assertEquals(DateUtils.Companion.dayStart(new Date()).getTime() + 24 * 3600_000L, planDays.getLong(2));
        }

        // Reminders: the time moved to 18:30; the runs move with it.
        choose(host, R.id.tab_plan_settings);
        PlanSettingsActivity settings = follow(host, PlanSettingsActivity.class);
        settings.findViewById(R.id.rl_reminder_set_end).performClick();
        PlanSettingRemindersActivity reminders = follow(settings, PlanSettingRemindersActivity.class);
        reminders.findViewById(R.id.rl_reminder_set_end).performClick();
        View decor = reminders.getWindow().getDecorView();
        List<WheelView> wheels = new ArrayList<>();
        // Visible wheels are collected in view-tree order. The test takes index 0 as hours and
        // index 1 as minutes, and items 18 and 30 give the label 18 h 30 min.
        collectWheels(decor, wheels);
        wheels.get(0).setCurrentItem(18);
        wheels.get(1).setCurrentItem(30);
        StartSportTabTest.findText(decor, reminders.getString(R.string.ok)).performClick();
        assertEquals("18 " + reminders.getString(R.string.time_unit_h) + " 30 " + reminders.getString(R.string.minuteshort),
                ((TextView) reminders.findViewById(R.id.tv_time_end)).getText().toString());
        reminders.findViewById(R.id.ttv_save).performClick();
        assertTrue(reminders.isFinishing());
        assertEquals(18, PreferenceStore.INSTANCE.getInt("reminder_time_plan_hour", 0));
        // The earlier 08:00 runs are replaced rather than added to: only 18:30 entries remain.
        assertEquals(Arrays.asList("2 18:30", "4 18:30", "6 18:30"), remindedRuns());

        // Change days: Tuesday and Thursday instead.
        settings.findViewById(R.id.rl_plan_end).performClick();
        PlanSettingChangeDaysActivity days = follow(settings, PlanSettingChangeDaysActivity.class);
        days.findViewById(R.id.tv_reminder_add_repeat_tue).performClick();
        days.findViewById(R.id.tv_reminder_add_repeat_thu).performClick();
        days.findViewById(R.id.ll_plan_created).performClick();
        assertTrue(days.isFinishing());
        // Only Tuesday's and Thursday's bits remain, 4 | 16 = 20, and the reminded runs move to
        // DAY_OF_WEEK 3 and 5.
        assertEquals(4 | 16, PreferenceStore.INSTANCE.getInt("select_weeks_date", 0));
        assertEquals(Arrays.asList("3 18:30", "5 18:30"), remindedRuns());

        // End: once confirmed, the tab shows the plans to choose from again.
        choose(host, R.id.tab_plan_end_plan);
        // Ending the plan asks for confirmation, answered with the platform's OK text.
        StartSportTabTest.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                host.getString(android.R.string.ok)).performClick();
        // The default is true, so false here can only come from a stored value.
        assertFalse(PreferenceStore.INSTANCE.getBoolean("initialize_plan", true));
        assertEquals(View.VISIBLE, host.findViewById(R.id.rl_plan).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.rl_plan_beginner).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.iv_add_sport).getVisibility());
    }

    @Test
    public void aPlanPastItsFourWeeksIsWrittenToTheCalendarOnce() {
        // A plan on Monday, Wednesday and Friday, set up 40 days ago.
        PreferenceStore.INSTANCE.putString("SPORT_MODEL", "1:2:6:4:100");
        PreferenceStore.INSTANCE.putBoolean("initialize_plan", true);
        // The same Monday, Wednesday and Friday mask as the first test.
        PreferenceStore.INSTANCE.putInt("select_weeks_date", 2 | 8 | 32);
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, -40);
        // Forty days back places the whole 28-day plan in the past.
        PreferenceStore.INSTANCE.putLong("training_start_time", DateUtils.Companion.dayStart(start.getTime()).getTime());
        Robolectric.buildContentProvider(PhoneCalendar.class).create(CalendarContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);

        // Opening the tab writes the plan's three texts on each of its 28 days.
        AppCompatActivity host = StartSportTabTest.openTab();
        // 28 days × 3 texts = 84 rows.
        assertEquals(28 * 3, DatabaseUtils.queryNumEntries(PhoneCalendar.db, "events"));
        // Once the user has cleared them in the calendar, choosing the plan on the tab and opening
        // the tab again write nothing more.
        PhoneCalendar.db.delete("events", null, null);
        ((RecyclerView) host.findViewById(R.id.rv_sport_model)).getChildAt(4).performClick();
        assertEquals(View.VISIBLE, host.findViewById(R.id.rl_plan).getVisibility());
        // Opening the tab again builds a new host, and the count stays 0.
        StartSportTabTest.openTab();
        assertEquals(0, DatabaseUtils.queryNumEntries(PhoneCalendar.db, "events"));
    }

    /**
     * Depth-first, parent before children, and wheels that are not VISIBLE are skipped, so a
     * hidden picker does not shift the indexes used above.
     */
    private static void collectWheels(View root, List<WheelView> wheels) {
        if (root instanceof WheelView && root.getVisibility() == View.VISIBLE) wheels.add((WheelView) root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                collectWheels(((ViewGroup) root).getChildAt(i), wheels);
            }
        }
    }
}
