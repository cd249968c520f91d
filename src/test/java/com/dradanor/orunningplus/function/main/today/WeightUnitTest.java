package com.dradanor.orunningplus.function.main.today;

import static com.dradanor.orunningplus.function.main.today.PageHost.show;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.util.PreferenceStore;

import com.conekt.nimble.R;
import com.dradanor.orunningplus.bean.WeightBean;
import com.dradanor.orunningplus.function.details.DetailsActivity;
import com.dradanor.orunningplus.function.main.todayCircle.TodayCircleFragment;
import com.dradanor.orunningplus.function.weight.WeightUnit;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.Date;

/** Changing the weight unit to pounds shows the day's weight in pounds. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class WeightUnitTest {

    @Test
    public void poundsChosenShowTheWeightInPounds() {
        SyncedDay.store();
        Date now = SyncedDay.at(0, 8, 0);
        Calendar c = Calendar.getInstance();
        c.setTime(now);
        WeightBean bean = new WeightBean();
        bean.setId(1);
        bean.setWeightValue(70f);
        bean.setDate(now);
        bean.setYear(c.get(Calendar.YEAR));
        bean.setMonth(c.get(Calendar.MONTH) + 1);
        bean.setDay(c.get(Calendar.DAY_OF_MONTH));
        bean.setHour(8);
        RealmExtensionsKt.save(bean);
        PreferenceStore.INSTANCE.putInt("TODAY_TYPE", 1);
        TodayCircleFragment circle = show(new TodayCircleFragment());
        circle.requireView().findViewById(R.id.card_weight).performClick();
        Intent details = shadowOf(circle.requireActivity()).getNextStartedActivity();
        DetailsActivity weight = Robolectric.buildActivity(DetailsActivity.class, details).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("70.0", ((TextView) weight.findViewById(R.id.tv_weight_v)).getText().toString());

        weight.findViewById(R.id.rl_weight_all_record).performClick();
        Intent unit = shadowOf(weight).getNextStartedActivity();
        assertEquals(WeightUnit.class.getName(), unit.getComponent().getClassName());
        WeightUnit units = Robolectric.buildActivity(WeightUnit.class, unit).setup().get();
        units.findViewById(R.id.rb_weight_unit_lb).performClick();

        assertEquals(1, PreferenceStore.INSTANCE.getInt("CURR_UNIT_WEIGHT", 0));
        assertEquals("154.3", ((TextView) weight.findViewById(R.id.tv_weight_v)).getText().toString());
        assertEquals("lb", ((TextView) weight.findViewById(R.id.tv_weight_kg)).getText().toString());
    }
}
