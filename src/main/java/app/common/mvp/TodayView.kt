package app.common.mvp

import app.base.mvp.BaseView
import com.dradanor.orunningplus.bean.BOBean
import com.dradanor.orunningplus.bean.BPBean
import com.dradanor.orunningplus.bean.ECGBean
import com.dradanor.orunningplus.bean.FreshPressureBean
import com.dradanor.orunningplus.bean.HeartRateBean
import com.dradanor.orunningplus.bean.SportBean
import com.dradanor.orunningplus.bean.StepBean
import com.dradanor.orunningplus.bean.TempBean
import com.dradanor.orunningplus.bean.WeightBean

/**
 * 今日首页数据View接口
 * 使用MVP模式展示今日首页数据
 *
 */
interface TodayView : BaseView {
    /**
     * 显示步数数据
     */
    fun showStep(stepBean: StepBean)

    /**
     * 显示步数汇总数据
     */
    fun showStepsSummary(steps: Int?, distance: Int?, calories: Int?)

    /**
     * 显示血压数据
     */
    fun showBloodPressure(bp: BPBean, systolic: Int, diastolic: Int)

    /**
     * 显示体温数据
     */
    fun showTemperature(temp: TempBean, min: Float, max: Float)

    /**
     * 显示心率数据
     */
    fun showHeartRate(hr: HeartRateBean, min: Int, max: Int)

    /**
     * 显示血氧数据
     */
    fun showBO(bo: BOBean, min: Int, max: Int)

    /**
     * 显示 FreshPressure 数据
     */
    fun showFreshPressure(fp: FreshPressureBean, value: Int)

    /**
     * 显示心电图数据
     */
    fun showEcg(ecg: ECGBean?)

    /**
     * 显示体重数据
     */
    fun showWeight(weight: WeightBean, bmi: Float)

    /**
     * 显示运动数据
     */
    fun showSport(sport: SportBean?)

    /**
     * 显示数据列表
     */
    fun showDataList(items: List<Any>)

    /**
     * 显示同步状态
     */
    fun showSyncState(status: Int, fromHeadWear: Boolean)

    /**
     * 显示首页数据更新
     */
    fun showTodayItems(items: List<TodayDataItem>)
}
