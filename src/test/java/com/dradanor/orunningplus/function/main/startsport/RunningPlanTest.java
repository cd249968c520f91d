package com.dradanor.orunningplus.function.main.startsport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.util.DateUtils;
import app.util.PreferenceStore;

import com.conekt.nimble.R;
import com.dradanor.orunningplus.bean.PlanDayItemBean;
import com.dradanor.orunningplus.function.plan.InitializeRunningActivity;
import com.dradanor.orunningplus.function.plan.detail.PlanDayAdapter;
import com.dradanor.orunningplus.function.plan.detail.PlanDetailActivity;
import com.dradanor.orunningplus.view.calendarWeekView.Day;
import com.dradanor.orunningplus.view.calendarWeekView.OneCalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;

/** A 1 km plan set up on three days, then shown on the start-sport tab and in the plan details. */
@RunWith(RobolectricTestRunner.class)
public class RunningPlanTest {

    private static void tapToday(OneCalendarView calendar) {
        Calendar now = Calendar.getInstance();
        List<Day> days = calendar.getDays();
        for (int i = 0; i < days.size(); i++) {
            Day day = days.get(i);
            if (day.isCurrentMonth() && day.getDay() == now.get(Calendar.DAY_OF_MONTH)) {
                ViewGroup grid = (ViewGroup) calendar.getChildAt(1);
                ((ViewGroup) grid.getChildAt(1 + i / 7)).getChildAt(i % 7).performClick();
                return;
            }
        }
    }

    @Test
    public void aPlanSetUpShowsOnTheTabAndInItsDetails() throws InterruptedException {
        PreferenceStore.INSTANCE.putString("SPORT_MODEL", "1:2:6:4:100");
        Intent beginner = new Intent(RuntimeEnvironment.getApplication(), InitializeRunningActivity.class)
                .putExtra("TodayDataType", 0);
        InitializeRunningActivity setUp = Robolectric.buildActivity(InitializeRunningActivity.class, beginner).setup().get();

        tapToday(setUp.findViewById(R.id.ocv_calendar));
        assertEquals(View.VISIBLE, setUp.findViewById(R.id.ll_add_rcpcat).getVisibility());
        setUp.findViewById(R.id.tv_reminder_add_repeat_mon).performClick();
        setUp.findViewById(R.id.tv_reminder_add_repeat_wed).performClick();
        setUp.findViewById(R.id.tv_reminder_add_repeat_fri).performClick();
        setUp.findViewById(R.id.ll_plan_created).performClick();
        // The page answers after two seconds and closes after two more.
        long end = System.currentTimeMillis() + 10_000;
        while (!setUp.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(setUp.isFinishing());
        assertTrue(PreferenceStore.INSTANCE.getBoolean("initialize_plan", false));
        assertEquals(2 | 8 | 32, PreferenceStore.INSTANCE.getInt("select_weeks_date", 0));
        assertEquals(0, PreferenceStore.INSTANCE.getInt("select_weeks_km_goals", -1));
        assertEquals(DateUtils.Companion.dayStart(new java.util.Date()).getTime(),
                PreferenceStore.INSTANCE.getLong("training_start_time", 0L));

        AppCompatActivity host = StartSportTabTest.openTab();
        RecyclerView types = host.findViewById(R.id.rv_sport_model);
        assertEquals(5, types.getAdapter().getItemCount());
        types.getChildAt(4).performClick();
        assertEquals(View.VISIBLE, host.findViewById(R.id.rl_plan_beginner).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.rl_gps).getVisibility());
        assertEquals("Run 1 km", ((TextView) host.findViewById(R.id.tv_plan_beginner_content2)).getText().toString());
        assertTrue(((TextView) host.findViewById(R.id.tv_plan_completed_day)).getText().toString().startsWith("Completed 0/"));
        assertEquals(View.VISIBLE, host.findViewById(R.id.iv_add_sport).getVisibility());

        PlanDetailActivity details = Robolectric.buildActivity(PlanDetailActivity.class).setup().get();
        for (int id : new int[] {R.id.rv_week_plan_1, R.id.rv_week_plan_2, R.id.rv_week_plan_3, R.id.rv_week_plan_4}) {
            List<PlanDayItemBean> week = ((PlanDayAdapter) ((RecyclerView) details.findViewById(id)).getAdapter()).getData();
            assertEquals(7, week.size());
            assertEquals(3, week.stream().filter(PlanDayItemBean::getTrain).count());
            assertEquals(1, week.get(0).getSportDistance());
        }
    }
}
