package app.base

/**
 * A presenter of the view/presenter pairs; its screen calls start() once it is ready and
 * onDestroy() when it goes.
 */
interface BasePresenter {
    fun start() {}

    fun onDestroy() {}
}
