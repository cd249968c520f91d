package com.dradanor.orunningplus.function.details.tempDeatails

import com.dradanor.orunningplus.function.details.DetailsActivity
import java.util.Date

/** The temperature details: the day (Long extra "TodayDate", epoch milliseconds), its week and month. */
class TempDetailsActivity : DetailsActivity() {

    override val dataType: Int
        get() = 5

    override val datePosted: Boolean = false

    override fun initInfo() {
        selectedDate = Date(intent.getLongExtra("TodayDate", Date().time))
    }
}
