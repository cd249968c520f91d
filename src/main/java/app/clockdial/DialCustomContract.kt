/*
 * Lets the custom dial screen read the stored dial models and the screen type.
 */
package app.clockdial

import app.base.BasePresenter
import com.dradanor.orunningplus.bean.ZdDialModel

interface DialCustomContract : BasePresenter {
    val dialModels: List<ZdDialModel>

    val screenType: Int
}
