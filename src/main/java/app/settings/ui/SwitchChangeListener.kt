package app.settings.ui

import com.dradanor.orunningplus.bean.SettingItem
import com.suke.widget.SwitchButton

/**
 * Delegates settings switch changes to the callback attached to the selected setting item.
 */
class SwitchChangeListener(
    private val item: SettingItem
) : SwitchButton.OnCheckedChangeListener {
    override fun onCheckedChanged(
        view: SwitchButton,
        isChecked: Boolean
    ) {
        if (item.function != null) {
            // A setting item without a function ignores switch changes. Otherwise the item's
            // function gets the new checked state.
            val function = item.function as (Boolean) -> Unit
            function(isChecked)
        }
    }
}
