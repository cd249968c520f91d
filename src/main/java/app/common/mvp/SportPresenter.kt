package app.common.mvp

import app.base.mvp.BasePresenter
import java.util.Date

/**
 * 运动Presenter接口
 * 使用MVP模式管理运动数据
 *
 */
interface SportPresenter : BasePresenter<SportView> {
    /**
     * 加载指定日期的运动数据
     * @param date 日期
     */
    fun loadSportData(date: Date, type: Int)

    /**
     * 刷新运动数据
     */
    fun refreshSport()
}
