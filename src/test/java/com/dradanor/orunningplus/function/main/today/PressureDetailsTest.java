/*
 * Checks the stress details from the circle page (TODAY_TYPE 1) against readings saved through
 * AlarmStore.savePressure. Four readings go in for today and one for a day 40 days back. The test
 * taps the pressure card, builds DetailsActivity from the started intent, reads the day page, then
 * switches to tab index 2 for the month. The two pages count the readings differently: the day
 * page keeps one reading per minute, while the month page averages every record.
 */
package com.dradanor.orunningplus.function.main.today;

import static com.dradanor.orunningplus.function.main.today.PageHost.show;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.device.sync.AlarmStore;
import app.util.PreferenceStore;

import com.conekt.nimble.R;
import com.dradanor.orunningplus.function.details.DetailsActivity;
import com.dradanor.orunningplus.function.main.todayCircle.TodayCircleFragment;
import com.dradanor.orunningplus.view.navigationtabstrip.NavigationTabStrip;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** The stress card's details: the day's readings (one per minute) in bands, and the month's. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class PressureDetailsTest {

    /**
     * Builds the map the store reads, with the time under "date" and the value under "pressure".
     */
    private static void sync(Date date, int pressure) {
        Map<String, Object> record = new HashMap<>();
        record.put("date", date);
        record.put("pressure", pressure);
        AlarmStore.INSTANCE.savePressure(record);
    }

    private static String text(DetailsActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void dayAndMonthTabsShowTheStoredStress() {
        SyncedDay.store();
        // Today's readings fall at 00:10, 00:20 and 01:00; the 01:00 minute gets a second value
        // just below.
        sync(SyncedDay.at(0, 0, 10), 25);
        sync(SyncedDay.at(0, 0, 20), 45);
        sync(SyncedDay.at(0, 1, 0), 70);
        // A second reading in the same minute: the day page keeps the first.
        sync(SyncedDay.at(0, 1, 0), 90);
        // Another month's reading shows on neither page.
        sync(SyncedDay.at(40, 1, 0), 99);
        PreferenceStore.INSTANCE.putInt("TODAY_TYPE", 1);
        TodayCircleFragment circle = show(new TodayCircleFragment());
        circle.requireView().findViewById(R.id.card_pressure).performClick();
        Intent details = shadowOf(circle.requireActivity()).getNextStartedActivity();
        DetailsActivity stress = Robolectric.buildActivity(DetailsActivity.class, details).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // (25 + 45 + 70) / 3
        assertEquals("46", text(stress, R.id.tv_distance));
        assertEquals("Normal", text(stress, R.id.tv_distance_unit));
        // Each of the three kept readings falls in a different band, so three bands show 1 of 3 as
        // 33% and the high band shows 0%.
        assertEquals("33%", text(stress, R.id.tv_wrap_content2));
        assertEquals("33%", text(stress, R.id.tv_stress_normal2));
        assertEquals("33%", text(stress, R.id.tv_stress_medium2));
        assertEquals("0%", text(stress, R.id.tv_stress_high2));
        BarChart day = stress.findViewById(R.id.bc_distance_detail);
        // One bar per kept reading, so the duplicate 90 adds no bar.
        assertEquals(3, day.getData().getEntryCount());
        // 01:00 is the sixth ten-minute slot.
        assertEquals(6f, day.getData().getDataSetByIndex(0).getEntryForIndex(2).getX(), 0f);
        assertEquals(3, ((PieChart) stress.findViewById(R.id.pie_chart)).getData().getDataSetByIndex(0).getEntryCount());

        ((NavigationTabStrip) stress.findViewById(R.id.nts_details)).setTabIndex(2);
        shadowOf(Looper.getMainLooper()).idle();
        // The month counts every record: (25 + 45 + 70 + 90) / 4, one day in the normal band.
        assertEquals("57", text(stress, R.id.tv_distance_month));
        assertEquals("Normal", text(stress, R.id.tv_distance_unit_month));
        assertEquals("100%", text(stress, R.id.tv_stress_normal2_month));
        assertEquals("0%", text(stress, R.id.tv_stress_high2_month));
        BarChart month = stress.findViewById(R.id.bc_distance_detail_month);
        // The bar keeps the unrounded 230 / 4 = 57.5 while the text shows 57. The entry index is
        // today's day of the month minus 1, so the 15th is at index 14.
        assertEquals(57.5f, month.getData().getDataSetByIndex(0)
                .getEntryForIndex(SyncedDay.at(0, 0, 0).getDate() - 1).getY(), 0f);
    }
}
