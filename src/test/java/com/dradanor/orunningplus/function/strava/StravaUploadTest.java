package com.dradanor.orunningplus.function.strava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;

import app.event.MessageEvent;
import app.util.DateUtils;
import app.util.PreferenceStore;
import app.util.RetrofitClients;

import com.dradanor.orunningplus.bean.GpsBean;
import com.dradanor.orunningplus.bean.SportBean;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.StravaServer;
import simwatch.Wait;

/**
 * A GPS run shared to Strava as its details page does: the stored refresh token is traded for a
 * new one, the run is written as GPX with its track and uploaded, and its status read back.
 */
@RunWith(RobolectricTestRunner.class)
public class StravaUploadTest {

    private final StravaServer server = new StravaServer("4242", "s3cret").athlete("refresh0");
    private final List<Object> events = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onEvent(MessageEvent event) {
        events.add(event.getMessageType());
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    @Test
    public void refreshesTheTokenAndUploadsTheRunWithItsTrack() throws Exception {
        server.start();
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        config.setDefaultsAsync(server.settings());
        PreferenceStore.Companion.putString("STRAVA_TOKEN", "Bearer expired");
        PreferenceStore.Companion.putString("REFRESH_TOKEN", "refresh0");

        // The run as the GPS session leaves it: the record, its points and the sticky event.
        SportBean run = new SportBean();
        run.setId(7L);
        run.setDate(new Date(1_765_000_000_000L));
        run.setModel(2);
        run.setDistance(1.2f);
        run.setSportTime(600);
        run.setStep(1500);
        run.setAvgPace(500);
        run.setAvgHeart(128);
        RealmExtensionsKt.save(run);
        List<GpsBean> track = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            GpsBean point = new GpsBean();
            point.setSportId(7L);
            point.setLat(48.85 + i * 0.001);
            point.setLon(2.35);
            point.setDate(new Date(run.getDate().getTime() + i * 200_000L));
            track.add(point);
        }
        RealmExtensionsKt.saveAll(track);
        EventBus.getDefault().postSticky(new MessageEvent(null, "SPORT_GPS_DATE", run));
        EventBus.getDefault().register(this);

        AppCompatActivity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RetrofitClients.Companion.getInstance().retrofit(config.getString("strava_url"))
                .create(StravaService.class)
                .refreshToken(config.getString("strava_client_id"), config.getString("strava_client_secret"),
                        "refresh_token", PreferenceStore.Companion.getString("REFRESH_TOKEN", ""))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StravaRefreshCallback(page));

        Wait.until(() -> events.contains("STRAVA_SHARE_SUCCESS") || events.contains("STRAVA_SHARE_FAILED"));
        assertEquals(List.of("STRAVA_SHARE_SUCCESS"), events);
        assertEquals("Bearer access1", PreferenceStore.Companion.getString("STRAVA_TOKEN", ""));
        assertEquals("refresh1", PreferenceStore.Companion.getString("REFRESH_TOKEN", ""));
        StravaServer.Upload upload = server.uploads().get(0);
        assertEquals(3, upload.trackPoints);
        assertEquals("run", upload.fields.get("activity_type"));
        assertEquals("gpx", upload.fields.get("data_type"));
        assertEquals(run.getDate().getTime() + ".gpx", upload.fileName);
        assertTrue(upload.file.contains("<gpxtpx:hr>128</gpxtpx:hr>"));
        // Each point carries its own time, and the cadence is steps per minute: 1500 in 10 min.
        for (GpsBean point : track) {
            String time = "<time>" + DateUtils.instance.formatDateTime(point.getDate()) + "Z</time>";
            assertTrue(time + " in " + upload.file, upload.file.contains(time));
        }
        assertTrue(upload.file, upload.file.contains("<gpxtpx:cad>150</gpxtpx:cad>"));
        assertEquals(List.of("POST /oauth/token", "POST /api/v3/uploads", "GET /api/v3/uploads/1"), server.requests());
    }
}
