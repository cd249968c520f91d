package com.dradanor.orunningplus.function.sportStatistics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.device.sync.AlarmStore;
import app.util.DateUtils;

import com.conekt.nimble.R;
import com.dradanor.orunningplus.bean.DeviceInfo;
import com.dradanor.orunningplus.bean.SportBean;
import com.dradanor.orunningplus.function.main.sport.SportFragment;
import com.dradanor.orunningplus.function.sportStatistics.month.MonthStatisFragment;
import com.dradanor.orunningplus.function.sportStatistics.week.WeekStatisFragment;
import com.dradanor.orunningplus.function.sportStatistics.year.YearStatisFragment;
import com.github.mikephil.charting.charts.BarChart;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;

/** The sport tab's "Statistics" opens the week, month and year totals of the synced sport records. */
@RunWith(RobolectricTestRunner.class)
public class SportStatisticsTest {

    private static final String WATCH = "C0:00:00:00:00:03";

    private static Calendar sync(String mac, Calendar day, int type, long seconds, float km, float kcal) {
        AlarmStore.INSTANCE.saveSport(mac, day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH),
                0, day.get(Calendar.MINUTE), 0, type, seconds, 0, km, kcal, 0, 0, 0, null, null, null, null, null, null,
                null, null, null, null, 0);
        return day;
    }

    private static Calendar daysAgo(int days, int minute) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -days);
        day.set(Calendar.MINUTE, minute);
        return day;
    }

    private static <T extends Fragment> T page(FragmentActivity screen, Class<T> type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError(type.getName());
    }

    private static void assertTotals(Fragment page, float km, int minutes, int count, float kcal) {
        assertEquals(String.format(java.util.Locale.US, "%.2f", km), text(page, R.id.tv_statis_distance));
        assertEquals(String.valueOf(minutes), text(page, R.id.tv_statis_time));
        assertEquals(String.valueOf(count), text(page, R.id.tv_statis_count));
        assertEquals(String.format(java.util.Locale.US, "%.2f", kcal), text(page, R.id.tv_statis_kcal));
    }

    private static String text(Fragment page, int id) {
        return ((TextView) page.requireView().findViewById(id)).getText().toString();
    }

    @Test
    public void statisticsShowWeekMonthAndYearTotals() {
        RealmExtensionsKt.deleteAll(new SportBean());
        DeviceInfo device = new DeviceInfo();
        device.setBleAddress(WATCH);
        device.setBind(true);
        RealmExtensionsKt.save(device);
        Calendar firstOfMonth = daysAgo(0, 0);
        firstOfMonth.set(Calendar.DAY_OF_MONTH, 1);
        // A run today, a walk of the phone's GPS on the 1st, a swim 40 days ago, a ride 400 days
        // ago, and another watch's run today.
        sync(WATCH, daysAgo(0, 30), 2, 1800, 5f, 300f);
        sync("", firstOfMonth, 1, 600, 2f, 100f);
        Calendar swim = sync(WATCH, daysAgo(40, 0), 7, 1200, 3f, 200f);
        sync(WATCH, daysAgo(400, 0), 6, 3000, 10f, 500f);
        sync("C0:00:00:00:00:09", daysAgo(0, 0), 2, 600, 1f, 50f);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SportFragment tab = new SportFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        tab.requireView().findViewById(R.id.tv_sport_statistics).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(SportStatisticsActivity.class.getName(), intent.getComponent().getClassName());
        SportStatisticsActivity screen = Robolectric.buildActivity(SportStatisticsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        boolean firstInWeek = !firstOfMonth.getTime().before(DateUtils.instance.weekStartMonday(new Date()));
        WeekStatisFragment week = page(screen, WeekStatisFragment.class);
        if (firstInWeek) assertTotals(week, 7f, 40, 2, 400f);
        else assertTotals(week, 5f, 30, 1, 300f);
        assertEquals("Latest sport: Running", text(week, R.id.tv_statis_latest));
        BarChart days = week.requireView().findViewById(R.id.bc_statis);
        assertEquals(7, days.getData().getEntryCount());
        // Today's bar: the run, and the walk when today is the 1st.
        float today = 5f + (DateUtils.instance.getDay(new Date()) == 1 ? 2f : 0f);
        assertEquals(today, days.getData().getDataSetByIndex(0).getEntryForIndex(DateUtils.instance.dayIndex(new Date())).getY(), 0.001f);

        ViewGroup bar = screen.findViewById(R.id.sb_statistics);
        bar.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MonthStatisFragment month = page(screen, MonthStatisFragment.class);
        assertTotals(month, 7f, 40, 2, 400f);

        bar.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        YearStatisFragment year = page(screen, YearStatisFragment.class);
        boolean swimThisYear = swim.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
        if (swimThisYear) assertTotals(year, 10f, 60, 3, 600f);
        else assertTotals(year, 7f, 40, 2, 400f);
        BarChart months = year.requireView().findViewById(R.id.bc_statis);
        assertEquals(12, months.getData().getEntryCount());

        // A step back shows last year, which holds the ride (and the swim if it was last year).
        year.requireView().findViewById(R.id.tv_statis_previous).performClick();
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1), text(year, R.id.tv_statis_period));
    }
}
