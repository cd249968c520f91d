/*
 * Mirrors the seek bar into the weight target popup: each drag by the user writes the progress
 * into the target text view and into the fragment's targetValue, which the target click handler
 * later reads.
 */
package app.ui.weightdetail.dialog

import android.widget.SeekBar
import android.widget.TextView
import com.dradanor.orunningplus.function.details.weightDetails.day.WeightDetailDayFragment

class WeightSeekBarListener(
    private val fragment: WeightDetailDayFragment,
    private val tv_weight_target_value: TextView
) :
    SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Progress changes made in code are skipped, so they never overwrite targetValue.
        if (fromUser) {
            tv_weight_target_value.text = progress.toString() + ""
            fragment.targetValue = progress

        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
    }
}
