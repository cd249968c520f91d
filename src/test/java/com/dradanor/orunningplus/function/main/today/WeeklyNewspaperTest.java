/*
 * Builds the weekly report over the day that SyncedDay.store() writes, then checks the week's
 * totals and averages. It also steps back one week with the date arrow. Most expected values
 * depend on whether yesterday falls in this week, which the test decides by checking whether today
 * is a Monday.
 */
package com.dradanor.orunningplus.function.main.today;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.conekt.nimble.R;
import com.dradanor.orunningplus.function.weeklyNewspaper.WeeklyNewspaperActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** The week's report adds up what the store holds for the week. */
@RunWith(RobolectricTestRunner.class)
public class WeeklyNewspaperTest {

    /**
     * Reads a TextView's text by id as a String.
     */
    private static String text(WeeklyNewspaperActivity report, int id) {
        return ((TextView) report.findViewById(id)).getText().toString();
    }

    @Test
    public void reportShowsTheWeeksFigures() {
        SyncedDay.store();
        // The report is built only after the store holds the day, so its setup reads the stored
        // figures.
        WeeklyNewspaperActivity report = Robolectric.buildActivity(WeeklyNewspaperActivity.class).setup().get();
        // Yesterday's 1234 steps fall in this week unless today is Monday.
        boolean monday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY;
        assertEquals(monday ? "6543" : "7777", text(report, R.id.tv_week_steps));
        // 6543 + 1234 = 7777 over the two days that hold steps gives 3888.5, shown as 3888; on a
        // Monday only today counts.
        assertEquals(monday ? "6543" : "3888", text(report, R.id.tv_week_steps_avg));
        assertEquals("0", text(report, R.id.tv_week_goal_days));
        // 5.10 - 4.20 km is the 0.90 km that yesterday adds when it falls in this week.
        assertEquals(monday ? "4.20 km" : "5.10 km", text(report, R.id.tv_week_distance));
        assertEquals("7h 0min", text(report, R.id.tv_week_sleep_avg));
        assertEquals("83 bpm", text(report, R.id.tv_week_heart_avg));
        assertEquals("1", text(report, R.id.tv_week_sport_count));
        assertEquals("00:30:00", text(report, R.id.tv_week_sport_time));

        // Steps back one week: yesterday's 1234 steps show there only on a Monday, and the single
        // workout belongs to this week.
        report.findViewById(R.id.img_date_previous).performClick();
        assertEquals(monday ? "1234" : "0", text(report, R.id.tv_week_steps));
        assertEquals("0", text(report, R.id.tv_week_sport_count));
    }
}
