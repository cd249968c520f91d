package app.sport.core.ui.span

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.text.style.ClickableSpan

import com.dradanor.orunningplus.OSportApplciation

import java.util.Locale

/**
 * The privacy policy link of the consent text: opens the policy page named by the remote
 * configuration ("privacypolicy_url"; a "-xx.html" ending takes the device language).
 */
class PrivacyLinkSpan(private val activity: Activity) : ClickableSpan() {
    override fun onClick(widget: View) {
        var url = OSportApplciation.firebaseRemoteConfig.getString("privacypolicy_url")
        if (TextUtils.isEmpty(url)) {
            return
        }
        if (url.endsWith("-xx.html")) {
            url = url.replace("-xx.html", "-" + Locale.getDefault().language + ".html")
        }
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            // No browser on the device: the link does nothing.
        }
    }
}
