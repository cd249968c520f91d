package app.clockdial

import app.base.BaseView
import com.dradanor.orunningplus.bean.LocalDialBean
import com.dradanor.orunningplus.bean.PrefabDialBean

/**
 * View for the dial screen. It receives local and prefab dial lists, either of which may be null.
 */
interface ClockFaceView : BaseView<ClockFacePresenter> {

    /**
     * Shows the local dials.
     */
    fun showLocalDials(dialList: List<LocalDialBean>?)

    /**
     * Shows the prefab dials.
     */
    fun showPrefabDials(dialList: List<PrefabDialBean>?)
}
