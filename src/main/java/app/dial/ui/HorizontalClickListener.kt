/*
 * Switches the direction to horizontal: swaps the two arrangement images, sets selectedColorIndex
 * to 1 and calls onDirectionSelected with 0.
 */
package app.dial.ui

import android.view.View
import android.widget.ImageView
import com.conekt.nimble.R
import com.dradanor.orunningplus.function.dialNewDesign.DirectionFragment
import com.conekt.nimble.R.id as ViewIds

class HorizontalClickListener(private val fragment: DirectionFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        // Taps while the index is already 1 do nothing, so the callback fires only on a change;
        // requireView throws if the fragment has no view.
        if (fragment.selectedColorIndex != 1) {
            fragment.requireView().findViewById<ImageView>(ViewIds.vertical_img)
                .setImageResource(R.mipmap.arrangement_vertical)
            fragment.requireView().findViewById<ImageView>(ViewIds.horizontal_img)
                .setImageResource(R.mipmap.arrangement_horizontal_selected)
            fragment.selectedColorIndex = 1
            fragment.onDirectionSelected?.invoke(0)
        }
    }
}
