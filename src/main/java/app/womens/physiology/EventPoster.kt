package app.womens.physiology

import app.support.text.StringUtils
import org.greenrobot.eventbus.EventBus

/** Posts the women's-health events ("event_change_menstrual_cycle", ...) on an EventBus. */
internal object EventPoster {

    fun post(name: String, bus: EventBus) = StringUtils.sendEvent(name, bus)
}
