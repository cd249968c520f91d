package app.base

/**
 * A screen of the view/presenter pairs, handed its presenter by that presenter.
 */
interface BaseView<P> {
    fun setPresenter(presenter: P)
}
