package com.dradanor.orunningplus.function.main.today;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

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

/** The weight details' month tab shows the month's newest weight and a line of the month's days. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class WeightMonthTest {

    @Test
    public void monthTabShowsTheMonthsWeights() {
        SyncedDay.store();
        Date now = SyncedDay.at(0, 8, 0);
        WeightPage.weigh(1, now, 68.5f);
        Calendar c = Calendar.getInstance();
        c.setTime(now);
        DetailsActivity weight = WeightPage.open();

        ((NavigationTabStrip) weight.findViewById(R.id.nts_details)).setTabIndex(2);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("68.5", ((TextView) weight.findViewById(R.id.tv_weight_v)).getText().toString());
        LineChart chart = weight.findViewById(R.id.lc_weight_month);
        ILineDataSet line = chart.getData().getDataSetByIndex(0);
        // The page draws the days before today (days without a record at the profile weight).
        assertEquals(c.get(Calendar.DAY_OF_MONTH) - 1, line.getEntryCount());
    }
}
