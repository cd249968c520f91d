/*
 * Opens BreastDetectionHistoryActivity through the activity's startTo helper on each click,
 * passing no extras.
 */
package app.breast

import android.view.View
import com.dradanor.orunningplus.function.breast.BreastDetectionActivity
import com.dradanor.orunningplus.function.breast.BreastDetectionHistoryActivity

class BreastHistoryClickListener(
    private val activity: BreastDetectionActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.startTo(BreastDetectionHistoryActivity::class.java)
    }
}
