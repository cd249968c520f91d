/*
 * Checks the month tab of the weight details, tab index 2. The first test uses the current month
 * and weighs today, so the line ends at today's record. The second steps back to last December,
 * which is drawn with all of its days. The third switches the unit to stones and checks both the
 * plotted point and the text. Each test stores the day, weighs through WeightPage, opens the
 * details and idles the main looper before reading the chart.
 */
package com.dradanor.orunningplus.function.main.today;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.conekt.nimble.R;
import com.dradanor.orunningplus.function.details.DetailsActivity;
import com.dradanor.orunningplus.function.weight.WeightUnit;
import com.dradanor.orunningplus.view.navigationtabstrip.NavigationTabStrip;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
        // The weighing is today at 08:00.
        Date now = SyncedDay.at(0, 8, 0);
        WeightPage.weigh(1, now, 68.5f);
        Calendar c = Calendar.getInstance();
        c.setTime(now);
        DetailsActivity weight = WeightPage.open();

        ((NavigationTabStrip) weight.findViewById(R.id.nts_details)).setTabIndex(2);
        // Switching tabs posts work, so the looper is idled before the month's views are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("68.5", ((TextView) weight.findViewById(R.id.tv_weight_v)).getText().toString());
        LineChart chart = weight.findViewById(R.id.lc_weight_month);
        ILineDataSet line = chart.getData().getDataSetByIndex(0);
        // The page draws the month's days up to today (days without a record at the profile
        // weight), today at its record.
        assertEquals(c.get(Calendar.DAY_OF_MONTH), line.getEntryCount());
        assertEquals(68.5f, line.getEntryForIndex(line.getEntryCount() - 1).getY(), 0f);
    }

    @Test
    public void lastDecemberIsDrawnWhole() {
        SyncedDay.store();
        // The date keeps the current time of day; the year is moved back first, and December's 31
        // days make day 31 valid whatever day today is.
        Calendar december31 = Calendar.getInstance();
        december31.add(Calendar.YEAR, -1);
        december31.set(Calendar.MONTH, Calendar.DECEMBER);
        december31.set(Calendar.DAY_OF_MONTH, 31);
        WeightPage.weigh(1, december31.getTime(), 70f);
        DetailsActivity weight = WeightPage.open();

        ((NavigationTabStrip) weight.findViewById(R.id.nts_details)).setTabIndex(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Back a month at a time to last year's December, whatever this month's number.
        for (int month = Calendar.getInstance().get(Calendar.MONTH); month >= 0; month--) {
            weight.findViewById(R.id.img_date_previous).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();

        // The month's newest record is written with one decimal.
        assertEquals("70.0", ((TextView) weight.findViewById(R.id.tv_weight_v)).getText().toString());
        ILineDataSet line = ((LineChart) weight.findViewById(R.id.lc_weight_month)).getData().getDataSetByIndex(0);
        // A past month has all its 31 days drawn, the 31st at its record.
        assertEquals(31, line.getEntryCount());
        // Index 30 is the 31st, since index 0 is the 1st.
        assertEquals(70f, line.getEntryForIndex(30).getY(), 0f);
    }

    @Test
    public void stonesAreDrawnAsStones() {
        SyncedDay.store();
        // The 1st of this month at 00:00, so the record lands on the line's first point, index 0.
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        first.set(Calendar.HOUR_OF_DAY, 0);
        first.set(Calendar.MINUTE, 0);
        WeightPage.weigh(1, first.getTime(), 61.3f);
        DetailsActivity weight = WeightPage.open();
        ((NavigationTabStrip) weight.findViewById(R.id.nts_details)).setTabIndex(2);
        shadowOf(Looper.getMainLooper()).idle();

        // The all-records row opens the unit screen, which is where stones are chosen.
        weight.findViewById(R.id.rl_weight_all_record).performClick();
        WeightUnit units = Robolectric.buildActivity(WeightUnit.class, shadowOf(weight).getNextStartedActivity()).setup().get();
        units.findViewById(R.id.rb_weight_unit_st).performClick();
        // Idles so the details screen has redrawn in the new unit before the chart is read.
        shadowOf(Looper.getMainLooper()).idle();

        // 61.3 kg is 135.1 lb, 9 st 9.1 lb: the point sits at 9.65 stones, the text reads "9.9".
        ILineDataSet line = ((LineChart) weight.findViewById(R.id.lc_weight_month)).getData().getDataSetByIndex(0);
        // The expected point is 61.3 × 2.2046225 / 14 ≈ 9.653, computed in floats, so it is
        // compared within 0.001.
        assertEquals(61.3f * 2.2046225f / 14, line.getEntryForIndex(0).getY(), 0.001f);
        assertEquals("9.9", ((TextView) weight.findViewById(R.id.tv_weight_v)).getText().toString());
    }
}
