package app.sport.main.function.bloodoxygen.mvp

import app.common.mvp.MacDateQuery
import com.dradanor.orunningplus.bean.BOBean
import com.vicpin.krealmextensions.querySorted
import io.realm.Sort
import java.util.Date

/**
 * Reads the bound watch's blood-oxygen readings of a day (the query the today page uses) in time
 * order; the highest and lowest are 0 for a day without readings.
 */
class BloodOxygenPresenterImpl : BloodOxygenPresenter {

    private var view: BloodOxygenView? = null

    override fun attachView(v: BloodOxygenView) {
        view = v
    }

    override fun detachView() {
        view = null
    }

    override fun loadData(date: Date) {
        val list = BOBean().querySorted("date", Sort.ASCENDING, MacDateQuery(date)).filter { it.bloodOxygen > 0 }
        view?.showChart(list)
        view?.showMaxMin(list.maxOfOrNull { it.bloodOxygen } ?: 0, list.minOfOrNull { it.bloodOxygen } ?: 0)
    }
}
