/*
 * Runs one autofocus request on a worker thread after a 100 ms pause, and passes the camera back
 * to the activity only when focusing succeeds.
 */
package app.camera.actions

import android.hardware.Camera
import com.dradanor.orunningplus.function.camera.CameraActivity

class AutoFocusThread(
    val activity: CameraActivity
) : Thread() {
    override fun run() {
        try {
            sleep(100)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        // A null camera, such as one left after a failed open, ends the run without focusing.
        if (activity.camera == null) return
        activity.camera!!.autoFocus { success: Boolean, camera: Camera ->
            if (success) activity.onAutoFocusDone(camera)
        }
    }
}
