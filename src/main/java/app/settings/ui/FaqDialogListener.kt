/*
 * Confirms opening the FAQ page. OK starts WebViewActivity with the FAQ URL and a localized title
 * as extras, then closes the dialog. Cancel only closes it.
 */
package app.settings.ui

import android.content.Intent
import androidx.fragment.app.Fragment
import app.constants.CacheDirs
import app.util.ThemeColorHelper
import com.conekt.nimble.R
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.function.web.WebViewActivity
import com.dradanor.orunningplus.view.CommonDialog

/**
 * Handles user actions from the FAQ web page confirmation dialog.
 */
class FaqDialogListener(
    private val owner: Fragment,
    private val dialog: CommonDialog
) : CommonDialog.OnClickBottomListener {

    override fun onOkClick() {
        val intent = Intent(
            owner.context,
            WebViewActivity::class.java
        )
        // The URL comes from ThemeColorHelper.DEFAULT_FLAG, under the same CacheDirs.URL_EXTRA key
        // the settings presenter uses for its web pages.
        intent.putExtra(
            CacheDirs.URL_EXTRA,
            ThemeColorHelper.DEFAULT_FLAG.getFaqUrl()
        )
        // The title is read through the application context rather than the fragment, under the
        // same extra key the presenter uses.
        intent.putExtra(
            "activity_action_title",
            OSportApplciation.appCompanion.getContext().resources.getString(R.string.faq)
        )
        owner.startActivity(intent)
        // The dialog is dismissed only after the activity has been asked to start.
        dialog.dismiss()
    }

    override fun onCancelClick() {
        dialog.dismiss()
    }
}
