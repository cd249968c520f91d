package app.common.mvp

import app.base.mvp.BasePresenter

/**
 * 表盘Presenter接口
 * 使用MVP模式管理表盘数据
 *
 */
interface DialPresenter : BasePresenter<DialView> {
    /**
     * 加载表盘数据
     */
    fun loadDialData()

    /**
     * 刷新表盘数据
     */
    fun refreshDials()
}
