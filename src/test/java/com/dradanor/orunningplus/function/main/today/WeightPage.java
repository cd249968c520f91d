/*
 * Shared setup for the weight tests. It opens the weight details the way a user does, from the
 * circle page's weight card, and writes weight records straight into the store. The tests call
 * weigh before open, so the details screen loads with the records already in place.
 */
package com.dradanor.orunningplus.function.main.today;

import static com.dradanor.orunningplus.function.main.today.PageHost.show;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.util.PreferenceStore;

import com.conekt.nimble.R;
import com.dradanor.orunningplus.bean.WeightBean;
import com.dradanor.orunningplus.function.details.DetailsActivity;
import com.dradanor.orunningplus.function.main.todayCircle.TodayCircleFragment;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import org.robolectric.Robolectric;

import java.util.Calendar;
import java.util.Date;

/** The weight details as the today page's weight card opens them, and weights kept as records. */
final class WeightPage {

    /**
     * Static helpers only, so instances cannot be made.
     */
    private WeightPage() {
    }

    /**
     * Shows the circle page, clicks its weight card and builds DetailsActivity from the intent
     * that the click started.
     */
    static DetailsActivity open() {
        // Kind 1 is the page kind paired with the circle fragment, which holds the weight card.
        PreferenceStore.INSTANCE.putInt("TODAY_TYPE", 1);
        TodayCircleFragment circle = show(new TodayCircleFragment());
        circle.requireView().findViewById(R.id.card_weight).performClick();
        Intent details = shadowOf(circle.requireActivity()).getNextStartedActivity();
        DetailsActivity weight = Robolectric.buildActivity(DetailsActivity.class, details).setup().get();
        // Idles the main looper so the details screen's posted loading is done before the caller
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return weight;
    }

    /** Keeps record [id]: [kg] weighed at [date]. */
    static void weigh(long id, Date date, float kg) {
        // The record keeps its date both whole and split into fields, all taken from the same
        // Calendar in the default time zone.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        WeightBean bean = new WeightBean();
        bean.setId(id);
        bean.setWeightValue(kg);
        bean.setDate(date);
        bean.setYear(c.get(Calendar.YEAR));
        // Calendar months are 0-based, so one is added: March, 2, is stored as 3.
        bean.setMonth(c.get(Calendar.MONTH) + 1);
        bean.setDay(c.get(Calendar.DAY_OF_MONTH));
        // HOUR_OF_DAY gives the 24-hour hour, so 20:15 is stored as 20 and 15.
        bean.setHour(c.get(Calendar.HOUR_OF_DAY));
        bean.setMinute(c.get(Calendar.MINUTE));
        RealmExtensionsKt.save(bean);
    }
}
