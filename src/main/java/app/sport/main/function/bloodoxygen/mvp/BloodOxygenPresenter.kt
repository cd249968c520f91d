package app.sport.main.function.bloodoxygen.mvp

import app.base.mvp.BasePresenter
import java.util.Date

/** Loads a day's blood-oxygen readings for the blood-oxygen screen. */
interface BloodOxygenPresenter : BasePresenter<BloodOxygenView> {
    fun loadData(date: Date)
}
