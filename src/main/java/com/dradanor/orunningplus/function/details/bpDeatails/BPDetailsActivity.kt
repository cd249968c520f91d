package com.dradanor.orunningplus.function.details.bpDeatails

import com.dradanor.orunningplus.function.details.DetailsActivity
import java.util.Date

/** The blood-pressure details: the day (Long extra "TodayDate", epoch milliseconds), its week and month. */
class BPDetailsActivity : DetailsActivity() {

    override val dataType: Int
        get() = 8

    override val datePosted: Boolean = false

    override fun initInfo() {
        selectedDate = Date(intent.getLongExtra("TodayDate", Date().time))
    }
}
