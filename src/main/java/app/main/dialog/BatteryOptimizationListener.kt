/*
 * Handles the buttons of a dialog held in a Ref: cancel only dismisses it, while OK first opens
 * the activity's ignore-battery-optimization settings and then dismisses.
 */
package app.main.dialog

import com.dradanor.orunningplus.function.main.MainActivity
import com.dradanor.orunningplus.view.CommonDialog
import kotlin.jvm.internal.Ref

//负责跳转到忽略电池优化的设置
internal class BatteryOptimizationListener(private val activity: MainActivity, private val dialogRef: Ref.ObjectRef<CommonDialog>) : CommonDialog.OnClickBottomListener {
    /**
     * dialogRef.element must be assigned before any click, since the cast fails on null.
     */
    override fun onCancelClick() {
        (dialogRef.element as CommonDialog).dismiss()
    }

    override fun onOkClick() {
        activity.gotoSettingIgnoringBatteryOptimizations()
        (dialogRef.element as CommonDialog).dismiss()
    }
}
