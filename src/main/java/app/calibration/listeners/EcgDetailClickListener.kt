package app.calibration.listeners

import android.view.View
import app.event.MessageEvent
import com.dradanor.orunningplus.bean.ECGBean
import i0.a.a.c

class EcgDetailClickListener(private val ecgBean: ECGBean) : View.OnClickListener {
    override fun onClick(v: View) {
        // Posts the bean captured at construction, not one read at click time.
        c.b().j(MessageEvent("ECG_DETAIL_DATA", ecgBean))
    }
}
