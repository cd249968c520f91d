/*
 * Applies a sport-mode choice from the mode dialog. The tapped SportModelItem's modelType becomes
 * the fragment's sport type and its label goes into the toolbar mode text. The presenter then
 * reloads the full list, and after that the monthly data for the selected date and new type. The
 * dialog closes if it is still open.
 */
package app.sport.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.conekt.nimble.R.id as ViewIds
import app.util.AppLogger
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dradanor.orunningplus.bean.SportModelItem
import com.dradanor.orunningplus.function.main.sport.SportFragment
import com.dradanor.orunningplus.view.them.ToolbarTextView

class SportModeClickListener(
    private val fragment: SportFragment,
    view: RecyclerView
) : BaseQuickAdapter.OnItemClickListener {

    override fun onItemClick(
        adapter: BaseQuickAdapter<Any?, BaseViewHolder?>?,
        view: View?,
        position: Int
    ) {
        val sportModelItem = adapter?.data?.get(position) as SportModelItem
        // The type must be set before loadSportData, which reads it back through getSportType.
        fragment.setSportType(sportModelItem.modelType)
        AppLogger.getLogger().log("当前选中  position $position   sportModelItem $sportModelItem ")
        (fragment.view?.findViewById<View>(ViewIds.tv_sport_mode) as ToolbarTextView).text = sportModelItem.modelTypeStr
        fragment.getPresenter().refreshSport()
        fragment.getPresenter().loadSportData(fragment.selectedDate, fragment.getSportType())
        // Checking isShowing first means dismiss runs only while the dialog is visible.
        if (fragment.getModeDialog().isShowing) {
            fragment.getModeDialog().dismiss()
        }
    }
}
