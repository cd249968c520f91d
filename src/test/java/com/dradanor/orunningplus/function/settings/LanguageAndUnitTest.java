package com.dradanor.orunningplus.function.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.PreferenceStore;

import com.conekt.nimble.R;
import com.dradanor.orunningplus.function.language.LanguageSetActivity;
import com.dradanor.orunningplus.function.unit.UnitSetActivity;
import com.dradanor.orunningplus.function.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/** The advanced settings' language and unit screens. */
@RunWith(RobolectricTestRunner.class)
public class LanguageAndUnitTest {

    private static Intent tapRow(SystemSetActivity advanced, int row) {
        advanced.findViewById(row).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aChosenLanguageRestartsTheAppInItAndTheUnitIsStored() {
        SystemSetActivity advanced = Robolectric.buildActivity(SystemSetActivity.class).setup().get();

        Intent next = tapRow(advanced, R.id.rl_system_language);
        assertEquals(LanguageSetActivity.class.getName(), next.getComponent().getClassName());
        LanguageSetActivity languages = Robolectric.buildActivity(LanguageSetActivity.class, next).setup().get();
        RecyclerView list = languages.findViewById(R.id.rv_language);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 5000);
        View german = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_language_name);
            if ("Deutsch".contentEquals(name.getText())) german = list.getChildAt(i);
        }
        german.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("de_DE", PreferenceStore.instance.getString("APP_LANGUAGE", ""));
        assertEquals(Locale.GERMANY, RuntimeEnvironment.getApplication().getResources().getConfiguration().getLocales().get(0));
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(languages.isFinishing());
        // The screen the app starts again with shows the chosen language.
        SystemSetActivity again = Robolectric.buildActivity(SystemSetActivity.class).setup().get();
        assertEquals(Locale.GERMANY, again.getResources().getConfiguration().getLocales().get(0));

        next = tapRow(again, R.id.rl_system_unit);
        assertEquals(UnitSetActivity.class.getName(), next.getComponent().getClassName());
        UnitSetActivity units = Robolectric.buildActivity(UnitSetActivity.class, next).setup().get();
        units.findViewById(R.id.rl_unit_imperial).performClick();
        assertEquals(1, PreferenceStore.instance.getInt("CURR_UNIT", 0));
        assertEquals(View.VISIBLE, units.findViewById(R.id.iv_unit_imperial).getVisibility());
        assertEquals(View.INVISIBLE, units.findViewById(R.id.iv_unit_metric).getVisibility());
    }
}
