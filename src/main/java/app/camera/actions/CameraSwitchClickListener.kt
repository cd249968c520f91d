/*
 * Switches to the next camera on click. It releases the current camera, opens the next id in turn
 * and stores it on the activity, then restarts the preview once a surface holder exists.
 */
package app.camera.actions

import android.hardware.Camera
import android.view.View
import com.conekt.nimble.R
import com.dradanor.orunningplus.function.camera.CameraActivity

class CameraSwitchClickListener(val activity: CameraActivity) :
    View.OnClickListener {

    override fun onClick(v: View) {
        activity.releaseCamera()
        // The id cycles through all cameras, e.g. with 2 cameras id 1 wraps to 0.
        activity.cameraId = (activity.cameraId + 1) % Camera.getNumberOfCameras()
        var newCamera: Camera? = null
        try {
            newCamera = Camera.open(activity.cameraId)
        } catch (e: Exception) {
            // The camera stays null when it cannot be opened
            activity.showToast(R.string.camera_open_failed)
        }
        activity.camera = newCamera
        val holder = activity.surfaceHolder
        if (holder != null && newCamera != null) {
            activity.startPreview(activity.camera, holder)
        }
    }

}
