/*
 * Click handler that opens the camera activity's menu through its static showMenu call.
 */
package app.camera.actions

import android.view.View
import com.dradanor.orunningplus.function.camera.CameraActivity

class CameraMenuClickListener(val activity: CameraActivity) :
    View.OnClickListener {
    override fun onClick(v: View) {
        CameraActivity.showMenu(activity)
    }
}
