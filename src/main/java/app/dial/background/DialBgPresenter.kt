/*
 * Supplies the twelve square dial background icons and registers itself with the activity during
 * construction, so creating the presenter is enough to connect it.
 */
package app.dial.background

import com.conekt.nimble.R
import com.dradanor.orunningplus.function.dialBg.DialBgActivity

class DialBgPresenter(presenterView: DialBgPresenterContract) : DialBgView {

    val presenterView: DialBgPresenterContract?

    init {
        // The view passed in must be a DialBgActivity, or the cast below throws
        // ClassCastException.
        this.presenterView = presenterView
        (this.presenterView as DialBgActivity).attachPresenter(this)
    }

    /**
     * Builds a new list on each call, and its order sets which icon each grid position returns.
     */
    override fun getBgIcons(): List<Int> {
        val icons = ArrayList<Int>()
        icons.add(R.mipmap.dial_bg_icon1)
        icons.add(R.mipmap.dial_bg_icon2)
        icons.add(R.mipmap.dial_bg_icon3)
        icons.add(R.mipmap.dial_bg_icon4)
        icons.add(R.mipmap.dial_bg_icon5)
        icons.add(R.mipmap.dial_bg_icon6)
        icons.add(R.mipmap.dial_bg_icon7)
        icons.add(R.mipmap.dial_bg_icon8)
        icons.add(R.mipmap.dial_bg_icon9)
        icons.add(R.mipmap.dial_bg_icon10)
        icons.add(R.mipmap.dial_bg_icon11)
        icons.add(R.mipmap.dial_bg_icon12)
        return icons
    }

    override fun release() {
    }
}
