/*
 * View contract that receives the sport records loaded by the presenter.
 */
package app.sport.statistics

import app.base.mvp.BaseView
import com.dradanor.orunningplus.bean.SportBean

interface SportListView : BaseView {
    fun showData(sportList: List<SportBean>)
}
