package com.dradanor.orunningplus.function.main.startsport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.GnssStatus;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.conekt.nimble.R;
import com.dradanor.orunningplus.bean.SportBean;
import com.dradanor.orunningplus.function.main.startSport.StartSportContainerFragment;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Date;

/** The start-sport tab: its sport types, the last and total distance of the type, the GPS signal. */
@RunWith(RobolectricTestRunner.class)
public class StartSportTabTest {

    static AppCompatActivity openTab() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity host = controller.setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new StartSportContainerFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        View root = host.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return host;
    }

    static void saveSport(int model, float km, long seconds) {
        SportBean sport = new SportBean();
        sport.setId(sport.IncrementaID());
        sport.setDate(new Date());
        sport.setModel(model);
        sport.setDistance(km);
        sport.setSportTime(seconds);
        RealmExtensionsKt.save(sport);
    }

    private static GnssStatus satellites(int count) {
        GnssStatus.Builder builder = new GnssStatus.Builder();
        for (int i = 1; i <= count; i++) {
            builder.addSatellite(GnssStatus.CONSTELLATION_GPS, i, 30f, 45f, 90f, true, true, true, false, 0f, false, 0f);
        }
        return builder.build();
    }

    @Test
    public void tabShowsTheSportTypesTheWalksDistancesAndTheGpsSignal() {
        saveSport(1, 2.0f, 1200);
        saveSport(1, 1.5f, 900);
        saveSport(2, 5.0f, 1800);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        AppCompatActivity host = openTab();

        assertEquals("Sport", ((TextView) host.findViewById(R.id.toolbar_title)).getText().toString());
        RecyclerView types = host.findViewById(R.id.rv_sport_model);
        // The stored list "1:2:6:4:5" without the indoor run, walk selected.
        assertEquals(5, types.getAdapter().getItemCount());
        TextView first = types.getChildAt(0).findViewById(R.id.tv_sport_type);
        assertEquals("Walking", first.getText().toString());
        assertEquals(View.VISIBLE, host.findViewById(R.id.rl_gps).getVisibility());
        assertEquals("01.50", ((TextView) host.findViewById(R.id.ttv_center_text)).getText().toString());
        assertTrue(((TextView) host.findViewById(R.id.ttv_total)).getText().toString().contains("Walking 03.50 km"));
        assertEquals(View.VISIBLE, host.findViewById(R.id.ttv_conn).getVisibility());

        // Choosing the run shows the run's distances.
        types.getChildAt(1).performClick();
        assertEquals("05.00", ((TextView) host.findViewById(R.id.ttv_center_text)).getText().toString());

        // 35 satellites in view: a strong signal.
        LocationManager locationManager = (LocationManager) host.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).simulateGnssStatus(satellites(35));
        shadowOf(Looper.getMainLooper()).idle();
        Drawable gps = ((TextView) host.findViewById(R.id.ttv_gps_count)).getCompoundDrawables()[2];
        assertNotNull(gps);
        assertEquals(R.mipmap.gps_strong, shadowOf(gps).getCreatedFromResId());
    }
}
