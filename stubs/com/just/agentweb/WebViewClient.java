// Stand-in for AgentWeb's WebViewClient (com.just.agentweb, not served here), the base of the web
// screen's client. Written from the app's calls alone: web addresses load in the page; any other
// scheme (a phone number, a store link, an app's own redirect) is handed to the app that opens it.
package com.just.agentweb;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

public class WebViewClient extends android.webkit.WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return handleUrl(view, request == null ? null : request.getUrl());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return handleUrl(view, url == null ? null : Uri.parse(url));
    }

    /** False lets the web view load [uri]; true when it went to another app. */
    private boolean handleUrl(WebView view, Uri uri) {
        if (view == null || uri == null) {
            return false;
        }
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
        switch (scheme) {
            case "http":
            case "https":
            case "about":
            case "file":
            case "data":
            case "javascript":
                return false;
            default:
                try {
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException e) {
                    Log.w("AgentWeb", "No app opens " + uri);
                }
                return true;
        }
    }
}
