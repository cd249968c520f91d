/*
 * On click, calls the fragment's funcScale with 0, where the plus listener passes 1.
 */
package app.dial.ui

import android.view.View
import com.dradanor.orunningplus.function.dialNewDesign.DirectionFragment

class MinusClickListener(private val fragment: DirectionFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.funcScale.invoke(0)
    }
}
