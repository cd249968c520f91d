/*
 * Switches the direction to vertical: swaps the two arrangement images, sets selectedColorIndex to
 * 0 and calls onDirectionSelected with 1.
 */
package app.dial.ui

import android.view.View
import android.widget.ImageView
import com.conekt.nimble.R
import com.dradanor.orunningplus.function.dialNewDesign.DirectionFragment
import com.conekt.nimble.R.id as ViewIds

class VerticalClickListener(private val fragment: DirectionFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        // Taps while the index is already 0 do nothing, so the callback fires only on a change;
        // requireView throws if the fragment has no view.
        if (fragment.selectedColorIndex != 0) {
            fragment.requireView().findViewById<ImageView>(ViewIds.vertical_img)
                .setImageResource(R.mipmap.arrangement_vertical_selected)
            fragment.requireView().findViewById<ImageView>(ViewIds.horizontal_img)
                .setImageResource(R.mipmap.arrangement_horizontal)
            fragment.selectedColorIndex = 0
            fragment.onDirectionSelected?.invoke(1)
        }
    }
}
