/*
 * Presenter contract over SportListView for loading sport records and naming the sport type.
 */
package app.sport.statistics

import app.base.mvp.BasePresenter
import com.dradanor.orunningplus.bean.SportBean

interface SportStatisticsView : BasePresenter<SportListView> {
    fun loadData()
    fun getData(): List<SportBean>?
    fun getSportTypeName(): Int
}
