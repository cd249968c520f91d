package app.ui.diagnostics

import android.view.View
import app.util.ThemeColorHelper

/**
 * Hands the diagnostics activity to ThemeColorHelper when the update image is clicked.
 */
class DiagnosticsUpdateClickListener(private val owner: UpdateCheckSuccessListener<*>) : View.OnClickListener {
    /**
     * UpdateCheckSuccessListener attaches this only when an immediate update is available.
     */
    override fun onClick(v: View?) {
        ThemeColorHelper.applyTheme(owner.activity)
    }
}
