package app.common.mvp

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 今日数据项，包含数据类型和数据对象
 *
 */
class TodayDataItem(
    var type: Int,
    var data: Any?
) : MultiItemEntity {
    /**
     * 获取项目类型（实现 MultiItemEntity 接口）
     */
    override val itemType: Int
        get() = type

    /** The item's payload, as the card taps read it. */
    val itemData: Any?
        get() = data

    /**
     * The leading newline puts each item on its own line when a list is logged.
     */
    override fun toString(): String {
        return "\nTodayData(itemType=$itemType, itemData=$data)"
    }
}
