/*
 * Mirrors a switch toggle in two steps: it saves the checked state under is_open_in_app_message,
 * then enables or disables the in-app message controller to match.
 */
package app.settings.click

import com.suke.widget.SwitchButton
import app.util.PreferenceStore
import lib.messaging.inapp.core.InAppMessageController

object SwitchChangeListener : SwitchButton.OnCheckedChangeListener{
    override fun onCheckedChanged(view: SwitchButton?, isChecked: Boolean) {
        PreferenceStore.putBoolean("is_open_in_app_message",isChecked)
        InAppMessageController.getInstance().setEnabled(isChecked)
    }
}
