package app.common.mvp

import app.base.mvp.BaseView
import com.dradanor.orunningplus.bean.RemindBean

/**
 * 提醒View接口
 * 使用MVP模式展示提醒事项数据
 *
 */
interface RemindView : BaseView {
    /**
     * 显示提醒列表
     */
    fun showReminds(reminds: List<RemindBean>)
}
