/*
 * Runs the breast self-exam reminder end to end under Robolectric. A click on the women's-health
 * hub opens the detection page, where the switch is turned on. The day picker is opened for a
 * result and its third row is sent back, and save stores a record and queues unique work. The
 * worker is then run by hand and posts the notification. WorkManager is initialized before any
 * activity is built, so the scheduling on save and the query afterward use the same instance. The
 * contrast helper lays each row's colour over the page background before measuring its label
 * against it.
 */
package com.dradanor.orunningplus.function.breast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import app.breast.BreastReminderScheduler;
import app.util.PreferenceStore;

import com.conekt.nimble.R;
import com.dradanor.orunningplus.bean.BreastDetectionRecordEntity;
import com.dradanor.orunningplus.function.womensHealth.PhysiologyGoalsSettingActivity;
import com.suke.widget.SwitchButton;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * The breast self-exam reminder from the women's-health page: readable, on, a week before, saved,
 * queued and posted.
 */
@RunWith(RobolectricTestRunner.class)
public class BreastReminderTest {

    @Test
    public void savedReminderIsQueuedAndPostsItsNotification() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        WorkManager.initialize(app, new Configuration.Builder().build());
        // Written before the hub is built, so the hub's setup already sees it.
        PreferenceStore.INSTANCE.put("first_womens_health", true);
        PhysiologyGoalsSettingActivity hub = Robolectric.buildActivity(PhysiologyGoalsSettingActivity.class).setup().get();
        hub.findViewById(R.id.rl_womens_breast).performClick();
        // The hub starts the page through the context, so the started intent is read from the
        // application's shadow rather than from the hub's.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BreastDetectionActivity.class.getName(), open.getComponent().getClassName());
        // Built from the captured intent, so the page gets whatever extras the hub put on it.
        BreastDetectionActivity page = Robolectric.buildActivity(BreastDetectionActivity.class, open).setup().get();

        ((SwitchButton) page.findViewById(R.id.tb_breast_detection)).setChecked(true);
        // Its labels stand out from their rows.
        assertTrue(contrast(page, R.id.tv_breast_detection, R.id.rl_breast_switch) >= 4.5);
        // 4.5:1 is the WCAG AA minimum for normal-size text; for scale, white on black measures
        // 21:1.
        assertTrue(contrast(page, R.id.tv_pre_month_breast_detection, R.id.rl_pre_month_time) >= 4.5);
        page.findViewById(R.id.rl_pre_month_time).performClick();
        // The picker is opened for a result; its request is kept so that receiveResult below
        // replays the same request to the page.
        ShadowActivity.IntentForResult ask = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(100, ask.requestCode);
        ReminderDaySelectActivity days = Robolectric.buildActivity(ReminderDaySelectActivity.class, ask.intent).setup().get();
        // The third row is the "1 week before" choice, which later shows on the page and is saved
        // as 7 days.
        days.findViewById(R.id.rl_time_3).performClick();
        assertEquals(200, shadowOf(days).getResultCode());
        // Robolectric does not carry a result back by itself; receiveResult hands the picker's
        // result intent to the page's result handling.
        shadowOf(page).receiveResult(ask.intent, 200, shadowOf(days).getResultIntent());
        assertEquals("1 week before", ((TextView) page.findViewById(R.id.tv_pre_month_value_breast_detection)).getText().toString());

        page.findViewById(R.id.ttv_save).performClick();
        // The test takes the first stored record to be the one just saved.
        BreastDetectionRecordEntity saved = RealmExtensionsKt.queryFirst(new BreastDetectionRecordEntity());
        assertNotNull(saved);
        assertTrue(saved.isOpen());
        // 7 days is the "1 week before" chosen in the picker.
        assertEquals(7, saved.getMonthlyReminder());
        List<WorkInfo> queued = WorkManager.getInstance(app).getWorkInfosForUniqueWork(BreastReminderScheduler.WORK_NAME).get();
        // Work queued under a unique name keeps one entry, so a second enqueue on save would still
        // show a single item here.
        assertEquals(1, queued.size());
        // It stays ENQUEUED because nothing in this test drives WorkManager to run it, which is
        // why the worker is called directly below.
        assertEquals(WorkInfo.State.ENQUEUED, queued.get(0).getState());

        // When it is due, the worker posts the reminder.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(),
                new Data.Builder().putString("work_key", BreastReminderScheduler.WORK_NAME).build(),
                Collections.emptyList(), new WorkerParameters.RuntimeExtras(), 1,
                Executors.newSingleThreadExecutor(), null, null, null, null);
        // doWork runs synchronously on the test thread; the input data carries "work_key" set to
        // the same name the work was queued under.
        new BreastTimedTaskWork(app, params).doWork();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // 10101 is the notification id the worker's notification is looked up under.
        assertEquals("Breast self-exam",
                shadowOf(shadowOf(notifications).getNotification(10101)).getContentTitle().toString());
    }

    /** The contrast of [label]'s text with its [row] as shown on the page's own background. */
    private static double contrast(BreastDetectionActivity page, int label, int row) {
        Drawable back = page.findViewById(R.id.breast_detection_ll).getBackground();
        // A gradient background is reduced to its first colour; any other drawable must be a
        // ColorDrawable, or the cast throws ClassCastException.
        int under = back instanceof GradientDrawable ? ((GradientDrawable) back).getColors()[0] : ((ColorDrawable) back).getColor();
        // A row colour may be translucent, so it is blended over the page colour first to get the
        // colour actually seen.
        int shown = ColorUtils.compositeColors(((ColorDrawable) page.findViewById(row).getBackground()).getColor(), under);
        // ColorUtils.calculateContrast throws IllegalArgumentException when the background is not
        // opaque, so the blended colour must come out opaque.
        return ColorUtils.calculateContrast(((TextView) page.findViewById(label)).getCurrentTextColor(), shown);
    }
}
