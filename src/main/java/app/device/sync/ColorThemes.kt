package app.device.sync

import com.dradanor.orunningplus.bean.DataColorBean
import com.dradanor.orunningplus.bean.GpsBean
import com.vicpin.krealmextensions.query

/**
 * The app's colour themes, chosen by the index stored under "THEME" (2 when none is stored).
 */
class ColorThemes private constructor() {

    private val themes: List<DataColorBean> = listOf(
        theme("white", "#333333", "#999999", "#FFFFFF", "#333333", "#1E88E5", "#F2F2F2", listOf("#FFFFFF")),
        theme("black", "#FFFFFF", "#8A8A8A", "#121212", "#FFFFFF", "#FFB300", "#1F1F1F", listOf("#121212", "#2C2C2C")),
        theme("blue", "#FFFFFF", "#BBDEFB", "#1565C0", "#FFFFFF", "#FFB300", "#1E88E5", listOf("#0D47A1", "#1E88E5"))
    )

    /** The theme at [index]; an index out of range gives the default theme. */
    fun getColor(index: Int): DataColorBean = themes.getOrElse(index) { themes[DEFAULT_THEME] }

    fun fromIndex(index: Int): DataColorBean = getColor(index)

    private fun theme(
        name: String, text: String, grayText: String, navBack: String, navText: String,
        navImage: String, cell: String, backgrounds: List<String>
    ) = DataColorBean().apply {
        themeName = name
        globalTextColor = text
        grayTextColor = grayText
        navBackColor = navBack
        navTextColor = navText
        navImageColor = navImage
        homeCellBackColor = cell
        lightWhiteBackColor = cell
        // The bottom bar: the selected item in the icon colour, the others in the gray text colour.
        tabbarSelectColor = navImage
        tabbarUnselectColor = grayText
        backGroundColorLists = backgrounds
    }

    /** What a sport row reads besides its record: the record's track and the theme's colours. */
    object SportDataRecorder {
        /** The track points of the sport record [sportId], in the order they were stored. */
        fun getGpsList(sportId: Long): List<GpsBean> = GpsBean().query(GpsQuery(sportId))

        /** The colours of theme [index]. */
        fun getDataColor(index: Int): DataColorBean = getThemeColor(index)

        /** The query of [getGpsList]. */
        fun GpsQuery(sportId: Long) = app.device.sync.GpsQuery(sportId)
    }

    companion object {
        const val DEFAULT_THEME = 2

        @JvmField
        val DEFAULT_FLAG = ColorThemes()

        @JvmStatic
        fun getThemeColor(index: Int): DataColorBean = DEFAULT_FLAG.getColor(index)
    }
}
