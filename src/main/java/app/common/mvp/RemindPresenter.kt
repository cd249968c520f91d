package app.common.mvp

import app.base.mvp.BasePresenter

/**
 * 提醒Presenter接口
 * 使用MVP模式管理提醒事项数据
 *
 */
interface RemindPresenter : BasePresenter<RemindView> {
    /**
     * 加载提醒事项数据
     */
    fun loadRemindData()
}
