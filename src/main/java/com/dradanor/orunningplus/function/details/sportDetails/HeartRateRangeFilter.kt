package com.dradanor.orunningplus.function.details.sportDetails

import io.realm.RealmQuery
import java.util.Date

/** The heart-rate readings (HeartRateBean) taken from [start] to [end], both included. */
class HeartRateRangeFilter(private val start: Date, private val end: Date) : (RealmQuery<*>) -> Unit {
    override fun invoke(realmQuery: RealmQuery<*>) {
        realmQuery.between("date", start, end)
    }
}
