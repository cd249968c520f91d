/*
 * On click, calls the fragment's funcScale with 1, where the minus listener passes 0.
 */
package app.dial.ui

import android.view.View
import com.dradanor.orunningplus.function.dialNewDesign.DirectionFragment

class PlusClickListener(private val fragment: DirectionFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.funcScale.invoke(1)
    }
}
