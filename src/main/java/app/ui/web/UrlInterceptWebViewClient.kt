/*
 * Intercepts navigations in the in-app web view and turns special links into app actions. The
 * feedback and report-problem links open their screens, the rate link applies the theme color, and
 * a Strava redirect is traded for tokens in the background. Links that are handled return true, so
 * the web view does not load them, and all other links go to the default handling.
 */
package app.ui.web

import android.webkit.WebResourceRequest
import android.webkit.WebView
import app.util.AppLogger
import app.util.RetrofitClients
import app.util.ThemeColorHelper
import com.just.agentweb.WebViewClient
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.function.help.feedback.FeedBackActivity
import com.dradanor.orunningplus.function.help.suggestion.GiveSuggestionActivity
import com.dradanor.orunningplus.function.strava.StravaRefreshCallback
import com.dradanor.orunningplus.function.strava.StravaService
import com.dradanor.orunningplus.function.web.WebViewActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class UrlInterceptWebViewClient(private val activity: WebViewActivity) : WebViewClient() {
    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?
    ): Boolean {

        request?.apply {
            AppLogger.log("拦截网页加载位置 it.url  $url")
            AppLogger.log("拦截网页加载位置  " + url.toString())
            // The tests use contains, so the marker may appear anywhere in the URL; they run in
            // order and the first match wins.
            if (url.toString().contains("oplayer://feedback")) {
                activity.startTo(GiveSuggestionActivity::class.java)
                return true
            } else if (url.toString().contains("oplayer://reportproblem")) {
                activity.startTo(FeedBackActivity::class.java)
                return true
            } else if (url.toString().contains("oplayer://rate")) {
                ThemeColorHelper.applyTheme(OSportApplciation.themeColorBean())

                return true
            } else if (url.scheme == "xs" && url.path == "/stravaRespone") {
                // Strava's login answers the sport details page's redirect with a code: it is
                // traded for the tokens, and the upload goes on as after a refresh.
                val config = OSportApplciation.getFirebaseRemoteConfig()
                // The base URL, client id and secret come from remote config, and a missing code
                // parameter is sent as an empty string. The request runs on an IO thread and its
                // callback on the main thread, and the activity finishes once the request ends
                // with either result or is disposed.
                RetrofitClients.getInstance().retrofit(config.getString("strava_url"))
                    .create(StravaService::class.java)
                    .getToken(config.getString("strava_client_id"), config.getString("strava_client_secret"),
                        url.getQueryParameter("code").orEmpty(), "authorization_code")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally { activity.finish() }
                    .subscribe(StravaRefreshCallback(activity))
                return true
            }
        }

        return super.shouldOverrideUrlLoading(view, request)
    }
}
