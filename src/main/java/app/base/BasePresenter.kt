package app.base

/**
 * A presenter of the view/presenter pairs; its screen calls start() once it is ready.
 */
interface BasePresenter {
    fun start()
}
