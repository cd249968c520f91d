/*
 * Clickable text span that opens WebViewActivity with its url stored under CacheDirs.URL_KEY. The
 * intent is built from the application context but started from the activity, so no new-task flag
 * is needed.
 */
package app.shield

import android.content.Intent
import android.text.style.ClickableSpan
import android.view.View
import app.constants.CacheDirs
import app.util.AppLogger
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.function.shield.ShieldActivity
import com.dradanor.orunningplus.function.web.WebViewActivity

class ShieldLinkSpan(private val activity: ShieldActivity, private val url: String) :
    ClickableSpan() {

    override fun onClick(widget: View) {
        AppLogger.log("点击事件")
        val mIntent = Intent(OSportApplciation.getContext(), WebViewActivity::class.java)
        mIntent.putExtra(CacheDirs.URL_KEY, url)
        activity.startActivity(mIntent)
    }
}
