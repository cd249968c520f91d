/*
 * Screen side of the dial background pairing, typed by DialBgView.
 */
package app.dial.background

import app.base.BaseView

interface DialBgPresenterContract : BaseView<DialBgView> {
}
