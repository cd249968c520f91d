/*
 * Realm filter matching records flagged isHistory for one device MAC, with exactly these systolic
 * and diastolic values, on the same calendar year, month and day as date.
 */
package app.device.sync

import app.support.text.StringUtils
import io.realm.RealmQuery
import java.util.Date

class BloodPressureRecordQueryAlt(val macAddress: String, val sbp: Int, val dbp: Int, val date: Date):
    (RealmQuery<*>)->Unit{
    override fun invoke(query: RealmQuery<*>) {
        query.equalTo("macAddress", macAddress)
        query.equalTo("sbp", sbp)
        query.equalTo("dbp", dbp)
        StringUtils.addYearCondition(date, query, "year")
        StringUtils.addMonthCondition(date, query, "month")
        StringUtils.addDayCondition(date, query, "day")
        query.equalTo("isHistory", true)
    }
}
