/*
 * Saves ECG records straight into the Realm store and checks what the health page lists. Only the
 * saved device's records for the chosen day appear; a pull to refresh picks up a newly saved
 * record, and a date change shows the previous day. The test then opens a record's detail screen
 * and taps calibration with no watch connected. The page loads asynchronously, so the main looper
 * is idled after adding it and after the refresh, before the list is laid out and counted.
 */
package com.dradanor.orunningplus.function.main.health;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.health.listener.HealthDateChangeListener;

import com.conekt.nimble.R;
import com.dradanor.orunningplus.bean.DeviceInfo;
import com.dradanor.orunningplus.bean.ECGBean;
import com.dradanor.orunningplus.function.ecg.HrvActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

/** The health page: the ECG records of the chosen day from the store, pull to refresh, calibration. */
@RunWith(RobolectricTestRunner.class)
public class HealthPageTest {

    /**
     * Address of the saved device; records under any other address must not be listed.
     */
    private static final String MAC = "C0:00:00:00:00:01";
    /**
     * One day in milliseconds: 24 * 3,600,000 = 86,400,000.
     */
    private static final long DAY = 24 * 3600_000L;

    /**
     * Formats in the default locale. The same string is stored with each record and compared with
     * the row's text.
     */
    private static String day(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }

    private static void saveEcg(String mac, Date date) {
        // Every record has heart rate 70 and a fixed sample string; the 70 is what the detail
        // screen shows.
        RealmExtensionsKt.save(new ECGBean(mac, date, day(date), 70, "1,5,30,5,1"));
    }

    /**
     * Measures and lays out the list again so its child count matches the adapter's current data.
     */
    private static RecyclerView laidOut(HealthFragment page) {
        RecyclerView list = page.requireView().findViewById(R.id.rv_ecg);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void listsTheDaysRecordsAndRefreshes() {
        DeviceInfo device = new DeviceInfo();
        device.setBleAddress(MAC);
        RealmExtensionsKt.save(device);
        Date now = new Date();
        Date yesterday = new Date(now.getTime() - DAY);
        // Saved a minute before now so it is a separate record from the one added before the
        // refresh.
        saveEcg(MAC, new Date(now.getTime() - 60_000));
        saveEcg(MAC, yesterday);
        // A record for another address at the current time, which the list must skip.
        saveEcg("C0:00:00:00:00:09", now);

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        HealthFragment page = new HealthFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = laidOut(page);
        // Only the minute-old record matches, since yesterday's is on another day and the third
        // has another address.
        assertEquals(1, list.getChildCount());
        assertEquals(day(now), ((TextView) list.getChildAt(0).findViewById(R.id.tv_last_time)).getText().toString());

        saveEcg(MAC, now);
        SmartRefreshLayout refresh = page.requireView().findViewById(R.id.srl_ecg);
        refresh.autoRefresh();
        // idleFor 3 s moves the main looper past the refresh so the reload has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(2, laidOut(page).getChildCount());

        // Calls the listener directly with yesterday as the chosen date, as a date pick would.
        new HealthDateChangeListener(page).OnChage(yesterday);
        RecyclerView yesterdays = laidOut(page);
        assertEquals(1, yesterdays.getChildCount());

        yesterdays.getChildAt(0).performClick();
        HrvActivity detail = Robolectric.buildActivity(HrvActivity.class).setup().get();
        // The detail shows the tapped record's heart rate, 70, formatted by health_ecg_heart_rate.
        assertEquals(host.getString(R.string.health_ecg_heart_rate, 70),
                ((TextView) detail.findViewById(R.id.tv_hrv_heart_rate)).getText().toString());

        page.requireView().findViewById(R.id.btn_calibration).performClick();
        // With no watch connected, calibration only shows the not-connected toast.
        assertEquals(host.getString(R.string.device_state_not_conn), ShadowToast.getTextOfLatestToast());
    }
}
