package app.dial.design

import app.base.BasePresenter

/** The square editor's designs: the face being edited, and the styles the picker offers. */
interface DialDesignPresenter : BasePresenter {
    /** The face being edited (one entry). */
    fun getEntityList(): List<DialDesignEntity>

    /** The styles offered: the edited face's kind (hands or digits) first. */
    fun getItemData(): List<DialDesignEntity>

    /** The picker's styles, as the style pages' listeners name them. */
    fun getDialItems(): List<DialDesignEntity> = getItemData()

    /** The picker's styles, as the digits page's listener names them. */
    fun getDesignList(): List<DialDesignEntity> = getItemData()
}
