/*
 * When a dial element view is picked, logs it, makes it the custom view's lastView and recomputes
 * childRadius with halfDiagonal from that view's width and height.
 */
package app.dial.ui

import com.dradanor.orunningplus.function.dialNewDesign.CustomDialView2
import com.dradanor.orunningplus.function.dialNewDesign.DialElementView
import app.util.AppLogger

class DialElementSelectListener(private val customView: CustomDialView2) : (DialElementView) -> Unit {
    override fun invoke(view: DialElementView) {


        AppLogger.log("点击：$view")
        customView.lastView = view
        customView.childRadius =
            customView.halfDiagonal(CustomDialView2.requireLastView(customView).width.toFloat(), CustomDialView2.requireLastView(customView).height.toFloat())

    }
}
