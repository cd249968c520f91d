/*
 * Adds a weight from start to end and checks that it is stored and shown. The test goes from the
 * circle page's weight card to the details screen, then to the add screen, where the value is
 * saved to the store. Pausing and resuming the details controller makes the new value show. A
 * second add then goes through the unit dialog before saving, to check that confirming the dialog
 * keeps the entered value.
 */
package com.dradanor.orunningplus.function.main.today;

import static com.dradanor.orunningplus.function.main.today.PageHost.show;
import static com.dradanor.orunningplus.function.main.today.PageHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import app.dial.design.DialFaces;
import app.util.PreferenceStore;

import com.conekt.nimble.R;
import com.dradanor.orunningplus.bean.WeightBean;
import com.dradanor.orunningplus.function.details.DetailsActivity;
import com.dradanor.orunningplus.function.main.todayCircle.TodayCircleFragment;
import com.dradanor.orunningplus.function.weight.WeightAddActivity;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

/** The weight card's details add a weight, which the store keeps and the page then shows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class WeightAddTest {

    @Test
    public void weightAddedFromTheDetailsIsStoredAndShown() {
        // Starts from the stored day; the assertion on one stored weight below relies on it adding
        // no weight record.
        SyncedDay.store();
        PreferenceStore.INSTANCE.putInt("TODAY_TYPE", 1);
        TodayCircleFragment circle = show(new TodayCircleFragment());
        circle.requireView().findViewById(R.id.card_weight).performClick();
        Intent details = shadowOf(circle.requireActivity()).getNextStartedActivity();
        // The controller is kept so the details screen can be paused and resumed after the add
        // screen finishes.
        ActivityController<DetailsActivity> controller = Robolectric.buildActivity(DetailsActivity.class, details).setup();
        DetailsActivity weight = controller.get();
        // Idles the main looper so work the details screen posts while loading has run before its
        // views are clicked.
        shadowOf(Looper.getMainLooper()).idle();

        weight.findViewById(R.id.rl_weight_add_data).performClick();
        Intent add = shadowOf(weight).getNextStartedActivity();
        assertEquals(WeightAddActivity.class.getName(), add.getComponent().getClassName());
        WeightAddActivity adding = Robolectric.buildActivity(WeightAddActivity.class, add).setup().get();
        // Sets the value directly instead of through a picker, and shows it before saving.
        adding.setWeightValue(72.5f);
        adding.showWeight();
        adding.findViewById(R.id.tv_save).performClick();
        // Saving finishes the add screen.
        assertTrue(adding.isFinishing());

        List<WeightBean> stored = RealmExtensionsKt.queryAll(new WeightBean());
        // Exactly one record, so saving writes one row, and the value comes back exactly, with a
        // delta of 0.
        assertEquals(1, stored.size());
        assertEquals(72.5f, stored.get(0).getWeightValue(), 0f);

        // Pause then resume makes the details screen reload from the store, and the looper is
        // idled so the reload has run.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // The new weight is shown with one decimal, as "72.5".
        List<String> shown = texts(weight.findViewById(R.id.fl_details));
        assertTrue(shown.toString(), shown.contains("72.5"));

        weight.findViewById(R.id.rl_weight_add_data).performClick();
        WeightAddActivity again = Robolectric.buildActivity(WeightAddActivity.class, shadowOf(weight).getNextStartedActivity()).setup().get();
        again.setWeightValue(60.3f);
        again.showWeight();
        // The kilogram label opens a dialog; its confirm must not change the value entered before
        // it.
        again.findViewById(R.id.tv_kg_start).performClick();
        ViewGroup content = again.findViewById(android.R.id.content);
        // The dialog's view is the last child added to the content view; the view carrying the OK
        // string inside it is found and clicked.
        DialFaces.find(content.getChildAt(content.getChildCount() - 1), again.getString(R.string.ok)).performClick();
        again.findViewById(R.id.tv_save).performClick();
        // The second save is read back as the second stored record, at 60.3 kg.
        assertEquals(60.3f, RealmExtensionsKt.queryAll(new WeightBean()).get(1).getWeightValue(), 0f);
    }
}
