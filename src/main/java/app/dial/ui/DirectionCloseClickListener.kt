/*
 * On click, passes 5 to showElementType only when the fragment's activity is a CustomDialActivity;
 * otherwise, including when the fragment is detached, nothing happens.
 */
package app.dial.ui

import android.view.View
import com.dradanor.orunningplus.function.dialNewDesign.CustomDialActivity
import com.dradanor.orunningplus.function.dialNewDesign.DirectionFragment

class DirectionCloseClickListener(private val fragment: DirectionFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        if (fragment.activity is CustomDialActivity) {
            (fragment.activity as CustomDialActivity).showElementType(5)
        }
    }
}
