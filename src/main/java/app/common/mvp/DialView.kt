package app.common.mvp

import app.base.mvp.BaseView
import com.dradanor.orunningplus.bean.DialFitCloudBean
import com.dradanor.orunningplus.bean.LocalDialBean

/**
 * 表盘View接口
 * 使用MVP模式展示表盘数据
 *
 */
interface DialView : BaseView {
    /**
     * 显示本地表盘列表
     */
    fun showLocalDials(dials: List<LocalDialBean>?)

    /**
     * 显示云端表盘
     */
    fun showCloudDial(dial: DialFitCloudBean)

    /**
     * 显示加载状态
     */
    fun showLoading()
}
