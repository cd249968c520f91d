package app.dial.background

import app.base.BasePresenter

/**
 * Supplies the resource ids offered as dial backgrounds.
 */
interface DialBgView : BasePresenter {
    fun getBgIcons(): List<Int>

    /** Frees what the presenter holds when its screen closes. */
    fun release()
}
