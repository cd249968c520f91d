/*
 * A clickable text span that opens the notification FAQ page in WebViewActivity. The URL comes
 * from the remote config key faq_notification_url and is passed under CacheDirs.EXTRA_URL; the
 * intent is built on the application instance but started from the given activity.
 */
package app.notification.ui

import android.content.Intent
import android.text.style.ClickableSpan
import android.view.View
import app.constants.CacheDirs
import app.util.AppLogger
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.function.notification.NotifiManagerActivity
import com.dradanor.orunningplus.function.web.WebViewActivity

internal class FaqClickableSpan(private val activity: NotifiManagerActivity) : ClickableSpan() {
    override fun onClick(p0: View) {
        AppLogger.logger.log("点击事件")
        val intent = Intent(OSportApplciation.getInstance(), WebViewActivity::class.java)
        val url = OSportApplciation.firebaseRemoteConfig.getString("faq_notification_url")
        intent.putExtra(CacheDirs.EXTRA_URL, if (url.isNotEmpty()) url else "")
        activity.startActivity(intent)
    }
}
