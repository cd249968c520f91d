/*
 * Queries stored SportBean records through Realm and pushes results to the attached SportView.
 * loadSportData totals time, distance and calories for one month and an optional type, then sends
 * both the totals and the list. refreshSport sends every record for the synced device, plus those
 * with an empty address. The view is held between attachView and detachView; after detaching,
 * queries still run but the null-safe calls drop their results.
 */
package app.sport.ui.presenter

import app.common.mvp.SportPresenter as SportPresenterContract
import app.common.mvp.SportView
import app.device.sync.DeviceManager
import app.util.DateUtils as DateFormatter
import app.support.text.StringUtils
import app.util.AppLogger
import com.dradanor.orunningplus.utils.PaceUtils as PaceFormatter
import io.realm.Sort
import com.conekt.nimble.R
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.bean.SportBean
import com.vicpin.krealmextensions.querySorted
import java.text.DecimalFormatSymbols
import java.util.Date
import java.util.Locale

class SportPresenter : SportPresenterContract {

    private var view: SportView? = null

    override fun attachView(mRootView: SportView) {
        this.view = mRootView
    }

    override fun detachView() {
        view = null
    }

    override fun loadSportData(date: Date, type: Int) {
        val logger = AppLogger.getLogger()
        logger.log("查询运动 date $date  type  $type")

        val address = StringUtils.getCurrentAddress()

        // sports of the given month for this device, or those stored without an address
        val sports = SportBean().querySorted("date", Sort.DESCENDING) {
            // A type of 0 applies no model filter, so every sport type is included.
            if (type != 0) {
                equalTo("model", type)
            }
            StringUtils.addYearCondition(date, this, "year")
            StringUtils.addMonthCondition(date, this, "month")
            equalTo("macAddress", address)
            // The second branch matches address-less records by year and by month from
            // DateFormatter, not through addMonthCondition.
            or()

            if (type != 0) {
                equalTo("model", type)
            }
            StringUtils.addYearCondition(date, this, "year")
            equalTo("month", DateFormatter.month(date))
            equalTo("macAddress", "")
        }

        logger.log("查询运动  ${sports.size} ")

        var hour = 0L
        var dis = 0f
        var calories = 0f
        // Days are counted once each: three sports on days 4, 4 and 9 give a total of 2.
        val days = HashSet<Any>()

        for (sport in sports) {
            logger.log("查询运动 sport = $sport ")
            hour += sport.sportTime
            dis += sport.distance
            calories += sport.calories
            days.add(sport.day)
        }

        val total = days.size
        var disUnit = OSportApplciation.instance.context.resources.getString(R.string.sport_total)

        disUnit += " ${PaceFormatter.formatDistance(dis)} ${PaceFormatter.distanceUnit()}"

        view?.showSportInfo(
            (hour / 60).toString(),
            disUnit,
            sports.size.toString(),
            total.toString(),
            StringUtils.createDecimalFormat("0.00", "formart", "0.00").run {
                val symbols = DecimalFormatSymbols.getInstance(Locale.US)
                symbols.decimalSeparator = '.'
                decimalFormatSymbols = symbols
                format(calories)
            }
        )

        // The list reaches the view newest first, as sorted by date in the query.
        view?.showSportSummaries(sports)
    }

    override fun refreshSport() {
        val deviceManager = DeviceManager.getsInstance()
        val bean = deviceManager.isDeviceSync.bleAddress

        // There is no date or type filter, so this returns every record for the synced address and
        // every address-less record.
        val sports = SportBean().querySorted("date", Sort.DESCENDING) {
            equalTo("macAddress", bean)
            or()
            equalTo("macAddress", "")
        }

        view?.showSportList(sports)
    }
}
