/*
 * Opens the pregnancy page from the women's-health hub, switches pregnancy mode on, sets the due
 * date and the reminder time through the pop-up pickers, and checks what each step stores and
 * shows. It then follows the remind and notes rows into their screens. The pickers are driven
 * through WomensHealthSetupTest's shared helpers, which collect the visible wheels and tap the OK
 * text, idling the main looper after.
 */
package com.dradanor.orunningplus.function.womensHealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import app.device.sync.DeviceManager;
import app.util.PreferenceStore;

import com.conekt.nimble.R;
import com.dradanor.orunningplus.bean.UserInfo;
import com.dradanor.orunningplus.view.WheelView.view.WheelView;
import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The pregnancy mode from the women's-health page: switch, due date (and the last period it gives), reminder time, notes. */
@RunWith(RobolectricTestRunner.class)
public class PregnancyModeTest {

    @Test
    public void dueDateSetsTheLastPeriodAndTheReminderTimeIsKept() {
        // Seeds the flag the first setup leaves set, as if that setup had been completed.
        PreferenceStore.INSTANCE.put("first_womens_health", true);
        PhysiologyGoalsSettingActivity hub = Robolectric.buildActivity(PhysiologyGoalsSettingActivity.class).setup().get();
        hub.findViewById(R.id.rl_womens_pregnancy).performClick();
        PhysiologyGoalsSettingPregnancyActivity page = WomensHealthSetupTest.next(PhysiologyGoalsSettingPregnancyActivity.class);

        ((SwitchButton) page.findViewById(R.id.sb_pregnancy)).toggle(false);
        // Idling lets the switch's change take effect before the checks; turning pregnancy on
        // stores mode 2 under MENSTRUAL_CYCLE_SETTING and reveals the notice.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, PreferenceStore.INSTANCE.getInt("MENSTRUAL_CYCLE_SETTING", 0));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_pregnancy_notice).getVisibility());

        page.findViewById(R.id.rl_pregnancy_end).performClick();
        // Submitting the untouched date picker keeps its initial day, today, as the due date.
        WomensHealthSetupTest.submit(page);
        Calendar today = Calendar.getInstance();
        String due = String.format("%04d-%02d-%02d", today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
        assertEquals(due, ((TextView) page.findViewById(R.id.tv_time_pregnancy_end)).getText().toString());
        // The stored last period is 280 days before the due date, which here is 280 days before
        // today.
        today.add(Calendar.DATE, -280);
        String last = String.format("%04d-%02d-%02d", today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
        page.findViewById(R.id.rl_pregnancy_lastmenstruation).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_reminder_set_pregnancy_lastmenstruation).getVisibility());
        // formatDate renders the stored date in the same yyyy-MM-dd form the expected strings are
        // built in.
        assertEquals(last, page.formatDate(DeviceManager.getInstance().getPhysiologyData().getPregnancyLastTimeMenstruation()));

        page.findViewById(R.id.rl_pregnancy_remindertime).performClick();
        List<WheelView> wheels = WomensHealthSetupTest.wheels(page.findViewById(android.R.id.content), new ArrayList<>());
        // Hour wheel to row 8 and minute wheel to row 5; the row then reads "08 : 05 ", and the
        // stored hour and minute become 8 and 5.
        wheels.get(0).setCurrentItem(8);
        wheels.get(1).setCurrentItem(5);
        WomensHealthSetupTest.submit(page);
        assertEquals("08 : 05 ", ((TextView) page.findViewById(R.id.tv_time_remindertime)).getText().toString());

        UserInfo stored = DeviceManager.getInstance().getPhysiologyData();
        assertTrue(stored.isOpen());
        assertEquals(8, stored.getPregnancyEndHour());
        assertEquals(5, stored.getPregnancyEndMinute());

        page.findViewById(R.id.rl_pregnancy_remind).performClick();
        PregnancyRemindActivity remind = WomensHealthSetupTest.next(PregnancyRemindActivity.class);
        // 280 days since the last period are 40 full weeks, so today falls in week 41.
        assertEquals("Week 41 of pregnancy", ((TextView) remind.findViewById(R.id.tv_pregnancy_week)).getText().toString());
        assertEquals("Daily reminder at 08:05", ((TextView) remind.findViewById(R.id.tv_pregnancy_remind_time)).getText().toString());

        page.findViewById(R.id.rl_pregnancy_introduced).performClick();
        MenstruationIntPregnancyActivity notes = WomensHealthSetupTest.next(MenstruationIntPregnancyActivity.class);
        assertTrue(((TextView) notes.findViewById(R.id.tv_time_setting_pregnancy3)).getText().toString().startsWith("First trimester:"));
        shadowOf(RuntimeEnvironment.getApplication());
    }
}
