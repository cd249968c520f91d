/*
 * Supplies the twelve round dial background icons. It registers with the activity during
 * construction and builds a list on each call, just as DialBgPresenter does, so either presenter
 * can stand behind DialBgView.
 */
package app.dial.background

import com.conekt.nimble.R
import com.dradanor.orunningplus.function.dialBg.DialBgActivity

class DialRoundBgPresenter(presenterView: DialBgPresenterContract) : DialBgView {

    val presenterView: DialBgPresenterContract?

    init {
        // Construction throws ClassCastException unless the view is a DialBgActivity.
        this.presenterView = presenterView
        (this.presenterView as DialBgActivity).attachPresenter(this)
    }

    /**
     * The order here decides which icon each grid position returns through
     * DialBgItemClickListener.
     */
    override fun getBgIcons(): List<Int> {
        val icons = ArrayList<Int>()
        icons.add(R.mipmap.dial_round_bg_icon1)
        icons.add(R.mipmap.dial_round_bg_icon2)
        icons.add(R.mipmap.dial_round_bg_icon3)
        icons.add(R.mipmap.dial_round_bg_icon4)
        icons.add(R.mipmap.dial_round_bg_icon5)
        icons.add(R.mipmap.dial_round_bg_icon6)
        icons.add(R.mipmap.dial_round_bg_icon7)
        icons.add(R.mipmap.dial_round_bg_icon8)
        icons.add(R.mipmap.dial_round_bg_icon9)
        icons.add(R.mipmap.dial_round_bg_icon10)
        icons.add(R.mipmap.dial_round_bg_icon11)
        icons.add(R.mipmap.dial_round_bg_icon12)
        return icons
    }

    override fun release() {
    }
}
