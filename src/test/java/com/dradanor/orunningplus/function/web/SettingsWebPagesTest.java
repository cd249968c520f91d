package com.dradanor.orunningplus.function.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.constants.CacheDirs;

import com.conekt.nimble.R;
import com.dradanor.orunningplus.function.main.settings.SettingsFragment;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** The settings tab's web pages: the privacy policy in the phone's language and the stability page for this app. */
@RunWith(RobolectricTestRunner.class)
public class SettingsWebPagesTest {

    private static String open(RecyclerView rows, String title) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (title.contentEquals(((TextView) row.findViewById(R.id.tv_item_title)).getText())) row.performClick();
        }
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        return shadowOf(page.getMAgentWeb().getWebCreator().getWebView()).getLastLoadedUrl();
    }

    @Test
    public void privacyAndStabilityPagesLoadTheirAddresses() {
        Map<String, Object> config = new HashMap<>();
        config.put("privacypolicy_url", "http://127.0.0.1:8080/policy-xx.html");
        config.put("appstability_url", "http://127.0.0.1:8080/stability");
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(config);

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SettingsFragment settings = new SettingsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, settings).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = settings.requireView().findViewById(R.id.rv_settings);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 1080, 5000);

        assertEquals("http://127.0.0.1:8080/policy-en.html", open(rows, "Privacy Policy"));
        assertEquals("http://127.0.0.1:8080/stability?apppkg=" + RuntimeEnvironment.getApplication().getPackageName(),
                open(rows, RuntimeEnvironment.getApplication().getString(R.string.settings_stability)));
    }
}
