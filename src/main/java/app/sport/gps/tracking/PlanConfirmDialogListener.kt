/*
 * Runs when the plan dialog is confirmed or cancelled. On confirm it writes fixed plan-reminder
 * settings (off, 08:00) and switches the plan card from the beginner layout to the regular one. It
 * then branches on calendar permissions: if both are granted it tells the fragment and clears two
 * plan flags; otherwise it shows a toast and reports the denial. The dialog comes through a Ref,
 * so the caller can set it after this listener is built, but it has to be set before any click.
 */
package app.sport.gps.tracking

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.conekt.nimble.R.id as ViewIds
import app.util.PreferenceStore
import com.conekt.nimble.R
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.function.main.startSport.StartSportFragment
import com.dradanor.orunningplus.view.CommonDialog
import kotlin.jvm.internal.Ref

class PlanConfirmDialogListener(
    private val fragment: StartSportFragment,
    private val dialogRef: Ref.ObjectRef<CommonDialog>
) : CommonDialog.OnClickBottomListener {
    override fun onCancelClick() {
        dialogRef.element.dismiss()
    }

    override fun onOkClick() {
        PreferenceStore.put("setting_switch_time_plan", false)
        PreferenceStore.put("setting_switch_time_plan", false)
        PreferenceStore.put("reminder_time_plan_hour", 8)
        PreferenceStore.put("reminder_time_plan_minute", 0)
        fragment.requireView().findViewById<RelativeLayout>(ViewIds.rl_plan_beginner).visibility = View.GONE
        fragment.requireView().findViewById<RelativeLayout>(ViewIds.rl_plan).visibility = View.VISIBLE
        // Both READ_CALENDAR and WRITE_CALENDAR must be not denied; if either is denied, the else
        // branch runs.
        if (ContextCompat.checkSelfPermission(fragment.mActivity, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_DENIED && ContextCompat.checkSelfPermission(fragment.mActivity, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_DENIED) {
            fragment.onCalendarPermissionGranted()
            // These flags are cleared only after the fragment has handled the granted case.
            PreferenceStore.put("setting_switch_plan", false)
            PreferenceStore.put("initialize_plan", false)
        } else {
            fragment.showToast(OSportApplciation.getContext().resources.getString(R.string.drive_syning_error))
            fragment.onCalendarPermissionDenied()
        }
        // The add-sport button is hidden on both branches.
        fragment.requireView().findViewById<ImageView>(ViewIds.iv_add_sport).visibility = View.GONE
        dialogRef.element.dismiss()
    }
}
