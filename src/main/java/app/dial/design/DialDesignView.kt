package app.dial.design

/** The square editor's screen, handed its presenter by that presenter. */
interface DialDesignView {
    fun attachPresenter(p: DialDesignPresenter)
}
