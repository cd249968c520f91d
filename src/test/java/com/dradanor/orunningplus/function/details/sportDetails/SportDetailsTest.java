package com.dradanor.orunningplus.function.details.sportDetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.device.sync.AlarmStore;
import app.dial.design.DialFaces;
import app.util.PreferenceStore;

import com.conekt.nimble.R;
import com.dradanor.orunningplus.bean.DeviceInfo;
import com.dradanor.orunningplus.bean.SportBean;
import com.dradanor.orunningplus.function.main.sport.SportFragment;
import com.dradanor.orunningplus.function.web.WebAppLinksTest;
import com.dradanor.orunningplus.function.web.WebViewActivity;
import com.github.mikephil.charting.charts.LineChart;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.StravaServer;
import simwatch.Wait;

/**
 * A row of the sport tab opens the record's details: figures, the track with km markers, heart-rate
 * and pace charts; its first share to Strava logs in, uploads the run and says it is shared.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class SportDetailsTest {

    private static final String WATCH = "C0:00:00:00:00:02";

    @Test
    public void aRowOpensItsRecordWithTrackAndCharts() throws Exception {
        StravaServer strava = new StravaServer("4242", "s3cret");
        strava.start();
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(strava.settings());
        RealmExtensionsKt.deleteAll(new SportBean());
        DeviceInfo device = new DeviceInfo();
        device.setBleAddress(WATCH);
        device.setBind(true);
        RealmExtensionsKt.save(device);
        PreferenceStore.INSTANCE.putBoolean("device_support_hr", true);
        // As a sync saves it: a 25-minute run of 2.5 km, five heart-rate samples and 25 track
        // points 0.001 degrees of latitude (about 111 m) apart.
        List<Object> track = new ArrayList<>();
        for (int i = 0; i < 25; i++) {
            Map<String, Object> point = new HashMap<>();
            point.put("lat", 48.0 + i * 0.001);
            point.put("lon", 11.0);
            track.add(point);
        }
        Calendar now = Calendar.getInstance();
        AlarmStore.INSTANCE.saveSport(WATCH, now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, 1, 8, 0, 0, 2,
                1500, 3000, 2.5f, 200f, 150, 100, 130, null, null, null, 300, 280, 360,
                "120:130:140:150:125", null, null, track, 0);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SportFragment page = new SportFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = page.requireView().findViewById(R.id.rv_sport);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(SportDetailsActivity.class.getName(), intent.getComponent().getClassName());

        SportDetailsActivity details = Robolectric.buildActivity(SportDetailsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2.50", text(details, R.id.tv_distance));
        assertEquals("00:25:00", text(details, R.id.tv_sport_details_time));
        assertEquals("3000", text(details, R.id.tv_sport_details_distance));
        assertEquals(View.VISIBLE, details.findViewById(R.id.ll_heart).getVisibility());
        assertEquals(5, ((LineChart) details.findViewById(R.id.bc_heart_chart)).getData().getEntryCount());
        assertEquals(25, ((LineChart) details.findViewById(R.id.bc_pace_chart)).getData().getEntryCount());

        // The track as one line, a start and an end marker and one per whole kilometre.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) details.getSupportFragmentManager().findFragmentById(R.id.fl_map_detail)).getMapAsync(m -> map[0] = m);
        assertEquals(1, map[0].getPolylines().size());
        assertEquals(25, map[0].getPolylines().get(0).getPoints().size());
        assertEquals(4, map[0].getMarkers().size());
        assertEquals(View.VISIBLE, details.findViewById(R.id.iv_strava).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.iv_imageView).getVisibility());

        // Never logged in to Strava: its login page opens, the athlete's approval comes back as
        // the page's redirect, whose code buys the tokens, and the run goes up.
        details.findViewById(R.id.iv_strava).performClick();
        Intent login = shadowOf(details).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), login.getComponent().getClassName());
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, login).setup().get();
        WebView loginPage = web.getMAgentWeb().getWebCreator().getWebView();
        String redirect = Uri.parse(shadowOf(loginPage).getLastLoadedUrl()).getQueryParameter("redirect_uri");
        assertTrue(WebAppLinksTest.follow(loginPage, redirect + "?state=&code=" + strava.authorize() + "&scope=activity:write"));
        String shared = details.getString(R.string.sport_strava_share_succeed);
        Wait.until(() -> web.isFinishing() && ShadowDialog.getLatestDialog() != null
                && DialFaces.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), shared) != null);
        assertTrue(PreferenceStore.INSTANCE.getString("STRAVA_TOKEN", "").startsWith("Bearer access"));
        assertEquals(25, strava.uploads().get(0).trackPoints);
        strava.stop();
    }

    private static String text(SportDetailsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
