/*
 * Posts the bound ECGBean as a sticky MessageEvent tagged "ECG_DETAIL_DATA". Because it is sticky,
 * a subscriber registered after the click still receives it.
 */
package app.calibration.listeners

import android.view.View
import app.event.MessageEvent
import com.dradanor.orunningplus.bean.ECGBean
import org.greenrobot.eventbus.EventBus

class EcgDetailClickListener(private val ecgBean: ECGBean) : View.OnClickListener {
    override fun onClick(v: View) {
        EventBus.getDefault().postSticky(MessageEvent("ECG_DETAIL_DATA", ecgBean))
    }
}
