package com.dradanor.orunningplus.function.main.today;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import app.util.DateUtils;

import com.conekt.nimble.R;
import com.dradanor.orunningplus.function.details.DetailsActivity;
import com.dradanor.orunningplus.view.navigationtabstrip.NavigationTabStrip;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.Date;

/** The weight details' week tab: the week's weight, a point a day, the date strip stepping the weeks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class WeightWeekTest {

    private static String shown(DetailsActivity screen) {
        return ((TextView) screen.findViewById(R.id.tv_weight_v)).getText().toString();
    }

    @Test
    public void weekTabShowsTheWeeksWeight() {
        SyncedDay.store();
        Date weekAgo = SyncedDay.at(7, 8, 0);
        WeightPage.weigh(1, weekAgo, 68.5f);
        Calendar c = Calendar.getInstance();
        c.setTime(weekAgo);
        DetailsActivity weight = WeightPage.open();

        ((NavigationTabStrip) weight.findViewById(R.id.nts_details)).setTabIndex(1);
        shadowOf(Looper.getMainLooper()).idle();
        // This week holds no record: the profile's weight.
        assertEquals("60.0", shown(weight));

        weight.findViewById(R.id.img_date_previous).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("68.5", shown(weight));
        // A past week of this year is drawn whole, from its Saturday (the default week start),
        // days without a record at the profile's weight.
        if (DateUtils.instance.getWeekOfYear(new Date()) > DateUtils.instance.getWeekOfYear(weekAgo)) {
            ILineDataSet line = ((LineChart) weight.findViewById(R.id.lc_weight_month)).getData().getDataSetByIndex(0);
            assertEquals(7, line.getEntryCount());
            int index = c.get(Calendar.DAY_OF_WEEK) % 7;
            assertEquals(68.5f, line.getEntryForIndex(index).getY(), 0f);
            assertEquals(60f, line.getEntryForIndex((index + 1) % 7).getY(), 0f);
        }
    }

    @Test
    public void thisWeekDrawsTheDaysBeforeToday() {
        SyncedDay.store();
        WeightPage.weigh(1, SyncedDay.at(1, 8, 0), 68.5f);
        DetailsActivity weight = WeightPage.open();

        ((NavigationTabStrip) weight.findViewById(R.id.nts_details)).setTabIndex(1);
        shadowOf(Looper.getMainLooper()).idle();
        // This week, from its Saturday (the default week start), draws the days before today,
        // yesterday at its record (the page reads the records of the shown day's year only).
        Calendar today = Calendar.getInstance();
        int daysBefore = today.get(Calendar.DAY_OF_WEEK) % 7;
        ILineDataSet line = ((LineChart) weight.findViewById(R.id.lc_weight_month)).getData().getDataSetByIndex(0);
        assertEquals(daysBefore, line.getEntryCount());
        if (daysBefore > 0 && today.get(Calendar.DAY_OF_YEAR) > 1) {
            assertEquals(68.5f, line.getEntryForIndex(daysBefore - 1).getY(), 0f);
        }
    }

    @Test
    public void theWeekAYearAgoIsDrawnWhole() {
        SyncedDay.store();
        WeightPage.weigh(1, SyncedDay.at(364, 8, 0), 68.5f);
        DetailsActivity weight = WeightPage.open();

        ((NavigationTabStrip) weight.findViewById(R.id.nts_details)).setTabIndex(1);
        shadowOf(Looper.getMainLooper()).idle();
        // 52 weeks back: the same week day a year ago, its week numbered like this one or near it.
        for (int i = 0; i < 52; i++) {
            weight.findViewById(R.id.img_date_previous).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("68.5", shown(weight));
        ILineDataSet line = ((LineChart) weight.findViewById(R.id.lc_weight_month)).getData().getDataSetByIndex(0);
        assertEquals(7, line.getEntryCount());
        assertEquals(68.5f, line.getEntryForIndex(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) % 7).getY(), 0f);
    }
}
