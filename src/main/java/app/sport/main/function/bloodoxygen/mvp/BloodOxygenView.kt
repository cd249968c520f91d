package app.sport.main.function.bloodoxygen.mvp

import app.base.mvp.BaseView
import com.dradanor.orunningplus.bean.BOBean

/** The blood-oxygen screen: the day's readings as bars, and its highest and lowest. */
interface BloodOxygenView : BaseView {
    fun showChart(list: List<BOBean>)

    fun showMaxMin(max: Int, min: Int)
}
