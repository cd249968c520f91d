package app.main.core.feature.details.specific.day

import app.support.text.StringUtils
import com.dradanor.orunningplus.function.details.pecificDetails.day.PressureDetailDayFragment
import io.realm.RealmQuery

/** The stress readings (FreshPressureBean) of the bound watch on the day [fragment] shows. */
class PressureFilter(private val fragment: PressureDetailDayFragment) : (RealmQuery<*>) -> Unit {
    override fun invoke(realmQuery: RealmQuery<*>) {
        StringUtils.equalTo(realmQuery, "macAddress")
        StringUtils.yearEqualTo(fragment.date, realmQuery, "year")
        StringUtils.monthEqualTo(fragment.date, realmQuery, "month")
        StringUtils.dayEqualTo(fragment.date, realmQuery, "day")
    }
}
