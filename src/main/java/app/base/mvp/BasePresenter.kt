/*
 * Presenter contract that binds to one view type V and later releases it.
 */
package app.base.mvp

interface BasePresenter<V : BaseView> {
    fun attachView(v: V)
    fun detachView()
}
