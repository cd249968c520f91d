/*
 * Drives the settings tab under Robolectric from its Help row to the FAQ web page, then passes
 * fake link requests to that page's WebViewClient and checks which activity each one starts. Each
 * step reads the intent the step before it started, so the clicks and link follows must stay in
 * this order. The remote-config default for the FAQ address is set first, because the web page is
 * checked against it after it loads.
 */
package com.dradanor.orunningplus.function.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.conekt.nimble.R;
import com.dradanor.orunningplus.function.help.HelpActivity;
import com.dradanor.orunningplus.function.help.feedback.FeedBackActivity;
import com.dradanor.orunningplus.function.help.suggestion.GiveSuggestionActivity;
import com.dradanor.orunningplus.function.main.settings.SettingsFragment;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The FAQ page's app links (settings tab, Help, FAQ): "oplayer://feedback" opens the suggestion
 * screen, whose text goes out by mail; "oplayer://reportproblem" opens the feedback screen;
 * "oplayer://rate" opens the app's store page; a web link stays in the page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebAppLinksTest {

    /**
     * Each call takes the returned intent off the shadow application's queue, so a started
     * activity is read only once. When nothing was started, it returns null and the following
     * getComponent call fails.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The web page goes to [url]: true when the app takes it over. */
    public static boolean follow(WebView page, String url) {
        WebViewClient client = shadowOf(page).getWebViewClient();
        // The request describes a user-tapped, top-level GET navigation, the kind a link tap in
        // the page produces. Only getUrl carries test data.
        WebResourceRequest request = new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        // Calls the client the activity installed directly. A true result means the app handled
        // the address itself instead of letting the WebView load it.
        return client.shouldOverrideUrlLoading(page, request);
    }

    @Test
    public void faqLinksOpenSuggestionFeedbackAndStorePage() {
        Map<String, Object> config = new HashMap<>();
        config.put("faq_url", "http://127.0.0.1:8080/faq.html");
        // Set before any screen is built, so the URL the page loads can be compared with this same
        // value further down.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(config);

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SettingsFragment settings = new SettingsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, settings).commitNow();
        // commitNow attaches the fragment. Idling the main looper runs anything the fragment
        // posted before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = settings.requireView().findViewById(R.id.rv_settings);
        // A RecyclerView creates its child rows only after measure and layout, and no window does
        // this here. The tall AT_MOST limit lets rows below the first screenful be created as
        // well.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 1080, 5000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // contentEquals compares the String with whatever CharSequence getText returns, styled
            // or not.
            if ("Help".contentEquals(((TextView) row.findViewById(R.id.tv_item_title)).getText())) row.performClick();
        }
        Intent help = next();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        Robolectric.buildActivity(HelpActivity.class, help).setup().get().findViewById(R.id.rl_help_faq).performClick();
        Intent faq = next();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, faq).setup().get();
        WebView page = web.getMAgentWeb().getWebCreator().getWebView();
        assertEquals("http://127.0.0.1:8080/faq.html", shadowOf(page).getLastLoadedUrl());

        assertTrue(follow(page, "oplayer://feedback"));
        Intent suggestion = next();
        assertEquals(GiveSuggestionActivity.class.getName(), suggestion.getComponent().getClassName());
        GiveSuggestionActivity suggest = Robolectric.buildActivity(GiveSuggestionActivity.class, suggestion).setup().get();
        ((EditText) suggest.findViewById(R.id.et_suggestion)).setText("  A dark theme, please ");
        suggest.findViewById(R.id.cd_suggestion_submit).performClick();
        // The send intent is not the started intent itself; it is read from the started intent's
        // EXTRA_INTENT.
        Intent mail = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"feedback@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("A dark theme, please", mail.getStringExtra(Intent.EXTRA_TEXT));

        assertTrue(follow(page, "oplayer://reportproblem"));
        assertEquals(FeedBackActivity.class.getName(), next().getComponent().getClassName());

        assertTrue(follow(page, "oplayer://rate"));
        Intent store = next();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + RuntimeEnvironment.getApplication().getPackageName(), store.getDataString());

        // A plain web link returns false, so the WebView loads it itself and no activity is
        // started.
        assertFalse(follow(page, "http://127.0.0.1:8080/faq2.html"));
    }
}
