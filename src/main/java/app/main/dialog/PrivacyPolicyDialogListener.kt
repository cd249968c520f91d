/*
 * Handles the privacy-policy dialog. The cancel button opens the policy page in WebViewActivity.
 * OK records acceptance only when the shared checkbox flag is set, storing ppVersion under
 * PP_VERSION in PreferenceStore and closing the dialog. The page URL is read from the remote
 * config key privacypolicy_url, and any -xx.html placeholder is swapped for the device language.
 */
package app.main.dialog

import android.content.Intent
import app.constants.CacheDirs
import app.support.text.StringUtils
import app.util.AppLogger
import app.util.PreferenceStore
import com.conekt.nimble.R
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.function.main.MainActivity
import com.dradanor.orunningplus.function.web.WebViewActivity
import com.dradanor.orunningplus.view.CommonDialog
import kotlin.jvm.internal.Ref
import java.util.Locale

//负责同意隐私协议后调用，弹出webView跳转
internal class PrivacyPolicyDialogListener(private val activity: MainActivity, private val enabledRef: Ref.BooleanRef, private val ppVersion: Float, private val dialog: CommonDialog) : CommonDialog.OnClickBottomListener {
    /**
     * Cancel does not dismiss the dialog, so it stays up behind the web page.
     */
    override fun onCancelClick() {
        AppLogger.logger.log("跳转到网页")
        val activity2 = activity
        val intent = Intent(OSportApplciation.getContext(), WebViewActivity::class.java)
        OSportApplciation.getRemoteConfig().activate()
        val language = Locale.getDefault().language
        // With a device language of fr, a URL ending in policy-xx.html becomes policy-fr.html. A
        // URL without -xx.html is passed on unchanged.
        val languageSuffix = "-$language.html"
        val privacyUrl = StringUtils.getRemoteConfigString(OSportApplciation, "privacypolicy_url", "OSportApplciation.getRem…figKey.privacypolicy_url)")
        //将链接中的-xx.html替换为当前语言对应的页面
        intent.putExtra(CacheDirs.urlKey, if (privacyUrl.contains("-xx.html")) privacyUrl.replace("-xx.html", languageSuffix) else privacyUrl)
        // The web screen's title comes from the settings_privacy_policy string resource, not from
        // the page.
        intent.putExtra("activity_action_title", OSportApplciation.getContext().resources.getString(R.string.settings_privacy_policy))
        activity2.startActivity(intent)
    }

    override fun onOkClick() {
        // enabledRef holds the checkbox state. While it is false, OK does nothing and the dialog
        // remains open.
        if (enabledRef.element) {
            PreferenceStore.getInstance().put("PP_VERSION", ppVersion)
            dialog.dismiss()
        }
    }
}
