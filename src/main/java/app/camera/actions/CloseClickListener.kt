/*
 * Click handler that closes the camera screen by finishing its activity.
 */
package app.camera.actions

import android.view.View
import com.dradanor.orunningplus.function.camera.CameraActivity

class CloseClickListener(val activity: CameraActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.finish()
    }
}
