/*
 * Either button dismisses the dialog held in a Ref. On OK, it then opens WebViewActivity on the
 * stability page. The URL is read from the remote config key appstability_url, and when it is
 * non-empty, ?apppkg= plus the package name from ThemeColorHelper is appended. The screen title
 * comes from the settings_stability string.
 */
package app.main.dialog

import android.content.Intent
import app.constants.CacheDirs
import app.support.text.StringUtils
import app.util.ThemeColorHelper
import com.conekt.nimble.R
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.function.main.MainActivity
import com.dradanor.orunningplus.function.web.WebViewActivity
import com.dradanor.orunningplus.view.CommonDialog
import kotlin.jvm.internal.Ref

//负责打开稳定性网页
internal class StabilityWebListener(private val activity: MainActivity, private val dialogRef: Ref.ObjectRef<CommonDialog>) : CommonDialog.OnClickBottomListener {
    override fun onCancelClick() {
        (dialogRef.element as CommonDialog).dismiss()
    }

    /**
     * The dialog is dismissed before the page opens; dialogRef.element must be assigned before any
     * click.
     */
    override fun onOkClick() {
        (dialogRef.element as CommonDialog).dismiss()
        val activity2 = activity
        val intent = Intent(OSportApplciation.getContext(), WebViewActivity::class.java)
        // For example, a value base with package pkg gives base?apppkg=pkg. An empty value is
        // passed to the web screen as empty, without the parameter.
        val stabilityUrl = StringUtils.getRemoteConfigString(OSportApplciation, "appstability_url", "firebaseRemoteConfig.getString(key)")
        //链接不为空时附加应用包参数
        intent.putExtra(CacheDirs.urlKey,
                if (stabilityUrl.isNotEmpty())
                    StringUtils.builderOf(stabilityUrl, "?apppkg=").append(ThemeColorHelper.get().getAppPackage(OSportApplciation.getContext())).toString()
                else stabilityUrl)
        intent.putExtra("activity_action_title", OSportApplciation.getContext().resources.getString(R.string.settings_stability))
        activity2.startActivity(intent)
    }
}
