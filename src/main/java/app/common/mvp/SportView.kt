package app.common.mvp

import app.base.mvp.BaseView
import com.dradanor.orunningplus.bean.SportBean

/**
 * 运动View接口
 * 使用MVP模式展示运动数据
 *
 */
interface SportView : BaseView {
    /**
     * 显示运动数据
     */
    fun showSportList(sports: List<SportBean>)

    /**
     * 显示运动列表
     */
    fun showSportSummaries(sports: List<SportBean>)

    /**
     * 显示运动详细信息
     */
    fun showSportInfo(totalDistance: String?, totalTime: String?, totalCalories: String?, averagePace: String?, totalSteps: String?)
}
