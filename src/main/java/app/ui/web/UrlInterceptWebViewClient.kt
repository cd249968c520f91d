package app.ui.web

import android.webkit.WebResourceRequest
import android.webkit.WebView
import app.util.AppLogger
import app.util.ThemeColorHelper
import com.just.agentweb.WebViewClient
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.function.help.feedback.FeedBackActivity
import com.dradanor.orunningplus.function.help.suggestion.GiveSuggestionActivity
import com.dradanor.orunningplus.function.web.WebViewActivity

class UrlInterceptWebViewClient(private val activity: WebViewActivity) : WebViewClient() {
    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?
    ): Boolean {

        request?.apply {
            AppLogger.log("拦截网页加载位置 it.url  $url")
            AppLogger.log("拦截网页加载位置  " + url.toString())
            if (url.toString().contains("oplayer://feedback")) {
                activity.startTo(GiveSuggestionActivity::class.java)
                return true
            } else if (url.toString().contains("oplayer://reportproblem")) {
                activity.startTo(FeedBackActivity::class.java)
                return true
            } else if (url.toString().contains("oplayer://rate")) {
                ThemeColorHelper.applyTheme(OSportApplciation.themeColorBean())

                return true
            }
        }

        // Any other URL goes to AgentWeb's default handling.
        return super.shouldOverrideUrlLoading(view, request)
    }
}
