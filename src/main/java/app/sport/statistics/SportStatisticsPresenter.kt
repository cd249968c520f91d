/*
 * Loads SportBean records from Realm, newest date first, keeping those whose macAddress matches
 * the current device or is empty. loadData pushes the result to the attached view and getData
 * returns it, and both cache it in list. getSportTypeName reads that list, so one of the two must
 * run first; otherwise the lateinit list throws, and first() also throws when no record matched.
 */
package app.sport.statistics

import app.device.sync.DeviceManager as AppDeviceHolder
import com.conekt.nimble.R
import com.dradanor.orunningplus.bean.SportBean
import com.vicpin.krealmextensions.querySorted
import io.realm.Sort

class SportStatisticsPresenter : SportStatisticsView {
    lateinit var list: List<SportBean>
    /**
     * Null while detached. loadData then still runs the query but shows nothing.
     */
    var view: SportListView? = null
    override fun loadData() {
        val deviceAddress = AppDeviceHolder.currentDevice().info().bleAddress
        list = SportBean().querySorted("date", Sort.DESCENDING) {
            // Records with an empty macAddress are included for every device.
            equalTo("macAddress", deviceAddress)
            or()
            equalTo("macAddress", "")
        }
        view?.showData(list)
    }

    override fun getSportTypeName(): Int {
        // Only the newest record's model picks the name, e.g. 5 maps to run like 2, 18 to swim
        // like 7, and an unlisted model such as 8 falls back to walk.
        return when (list.first().model) {
            1 -> {
                R.string.sport_type_walk
            }
            2 -> {
                R.string.sport_type_run
            }
            3 -> {
                R.string.sport_type_runindoor
            }
            4 -> {
                R.string.sport_type_hiking
            }
            5 -> {
                R.string.sport_type_run
            }
            6 -> {
                R.string.sport_type_cycing
            }
            7 -> {
                R.string.sport_type_swim
            }
            17 -> {
                R.string.sport_type_rower
            }
            18 -> {
                R.string.sport_type_swim
            }
            19 -> {
                R.string.sport_type_stairClimber
            }
            20 -> {
                R.string.sport_type_workout
            }
            21 -> {
                R.string.sport_type_golf
            }
            else -> {
                R.string.sport_type_walk
            }
        }
    }

    override fun attachView(mRootView: SportListView) {
        this.view = mRootView
    }

    override fun detachView() {
        this.view = null
    }

    override fun getData(): List<SportBean>? {
        val deviceAddress = AppDeviceHolder.currentDevice().info().bleAddress
        list = SportBean().querySorted("date", Sort.DESCENDING) {
            equalTo("macAddress", deviceAddress)
            or()
            equalTo("macAddress", "")
        }
        return list
    }
}
