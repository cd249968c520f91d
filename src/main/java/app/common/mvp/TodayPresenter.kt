package app.common.mvp

import app.base.mvp.BasePresenter
import java.util.Date

/**
 * 今日首页数据Presenter接口
 * 使用MVP模式管理今日首页数据
 *
 */
interface TodayPresenter : BasePresenter<TodayView> {
    /**
     * 加载指定日期的步数数据
     */
    fun loadSteps(date: Date)

    /**
     * 加载指定日期的血压数据
     */
    fun loadBloodPressure(date: Date)

    /**
     * 加载指定日期的体温数据
     */
    fun loadTemperature(date: Date)

    /**
     * 加载指定日期的心率数据
     */
    fun loadHeartRate(date: Date)

    /**
     * 加载指定日期的血氧数据
     */
    fun loadBloodOxygen(date: Date)

    /**
     * 加载指定日期的 FreshPressure 数据
     */
    fun loadFreshPressure(date: Date)

    /**
     * 加载指定日期的心电图数据
     */
    fun loadEcg(date: Date)

    /**
     * 加载指定日期的体重数据
     */
    fun loadWeight(date: Date)

    /**
     * 加载指定日期的运动数据
     */
    fun loadSportDay(date: Date)


    /**
     * 加载指定日期的每天基本数据
     */
    fun loadStepsDay(date: Date)

}
