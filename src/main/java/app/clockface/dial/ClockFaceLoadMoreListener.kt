/*
 * Fetches more dials when a() is invoked by calling the fragment presenter's refreshDials; the !!
 * throws if that presenter is still null.
 */
package app.clockface.dial

import com.chad.library.adapter.base.BaseQuickAdapter
import com.dradanor.orunningplus.function.main.clockface.ClockFaceFragment

class ClockFaceLoadMoreListener(private val fragment: ClockFaceFragment) :
    BaseQuickAdapter.l {
    override fun a() {
        fragment.mPresenter!!.refreshDials()
    }
}
