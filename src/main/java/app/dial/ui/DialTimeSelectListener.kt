/*
 * When a dial time view is picked, logs it, stores it as lastView and sets childRadius with
 * halfDiagonal of that view's width and height.
 */
package app.dial.ui

import com.dradanor.orunningplus.function.dialNewDesign.CustomDialView2
import com.dradanor.orunningplus.function.dialNewDesign.DialTimeView
import app.util.AppLogger

class DialTimeSelectListener(private val customView: CustomDialView2) : (DialTimeView) -> Unit {
    override fun invoke(view: DialTimeView) {
        AppLogger.log("点击：$view")
        customView.lastView = view
        customView.childRadius =
            customView.halfDiagonal(CustomDialView2.requireLastView(customView).width.toFloat(), CustomDialView2.requireLastView(customView).height.toFloat())

    }
}
