package app.clockdial

import app.base.BasePresenter

/**
 * Presenter for the dial selection screen. It loads, syncs and selects dials.
 */
interface ClockFacePresenter : BasePresenter {

    /**
     * presenter加载表盘数据
     */
    fun loadDials()

    /**
     * presenter同步表盘数据
     */
    fun syncDials()

    /**
     * presenter拿到表盘数据
     */
    fun getDialList(): MutableList<ItemDialSelect>
    /**
     * Brings the entry whose watch face changed up to date, or null when none changed.
     */
    fun refreshDialPreview(list: List<ItemDialSelect>): ItemDialSelect?

    /**
     * Marks the dial with this id as the chosen one.
     */
    fun selectDial(dialId: Long)

    /**
     * Finds the selected dial.
     */
    fun findSelectedDial(dials: List<ItemDialSelect>): ItemDialSelect
}
