package app.dial.encoder

import app.base.BasePresenter
import app.dial.design.DialDesignEntity

interface DialRoundContract : BasePresenter {
    /**
     * Returns the current list without rebuilding it.
     */
    fun getDialItems(): List<DialDesignEntity>

    /**
     * Builds the dial items and returns them.
     */
    fun getItemData(): List<DialDesignEntity>

    /** Frees what the presenter holds when its screen closes. */
    fun release()
}
