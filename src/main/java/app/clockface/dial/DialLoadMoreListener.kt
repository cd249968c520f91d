/*
 * Forwards the list adapter's load-more request to refreshDials on the fragment's presenter, with
 * no checks of its own.
 */
package app.clockface.dial

import com.chad.library.adapter.base.BaseQuickAdapter
import com.dradanor.orunningplus.function.main.clockface.MassiveDialFragment

/**
 * @desc :表盘加载更多实现
 */
class DialLoadMoreListener(private val fragment: MassiveDialFragment) : BaseQuickAdapter.RequestLoadMoreListener {
    override fun onLoadMoreRequested() {
        fragment.mPresenter.refreshDials()
    }
}
