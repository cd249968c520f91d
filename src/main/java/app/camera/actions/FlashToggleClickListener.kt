/*
 * Cycles the flash mode on each click through off, on and auto, skipping modes the camera does not
 * support, and swaps the openLight button icon to match. Each change is written back to the camera
 * as a whole parameters object, because getParameters returns a copy whose edits take effect only
 * when it is set again.
 */
package app.camera.actions

import android.hardware.Camera
import android.view.View
import android.widget.ImageButton
import com.conekt.nimble.R.id as ViewIds
import com.conekt.nimble.R
import com.dradanor.orunningplus.function.camera.CameraActivity

class FlashToggleClickListener(val activity: CameraActivity) :
    View.OnClickListener {
    override fun onClick(v: View) {
        val camera = activity.camera
        var ivOpenLight: ImageButton
        // With no camera, or no list of supported flash modes, there is nothing to toggle, so the
        // click does nothing.
        if (camera == null || camera.parameters == null || camera.parameters.supportedFlashModes == null) {
            return
        }
        val parameters = camera.parameters
        val flashMode = camera.parameters.flashMode
        val supportedFlashModes = camera.parameters.supportedFlashModes
        // Off moves to on only when on is supported. Otherwise the mode stays unchanged, and so
        // does any mode outside these three, such as torch.
        if (Camera.Parameters.FLASH_MODE_OFF == flashMode
            && supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_ON)
        ) {
            parameters.flashMode = Camera.Parameters.FLASH_MODE_ON
            camera.parameters = parameters
            ivOpenLight = activity.findViewById(ViewIds.openLight)
            ivOpenLight.setImageResource(R.mipmap.camera_flash_on)
        } else if (Camera.Parameters.FLASH_MODE_ON == flashMode) {
            // From on, auto is preferred, and cameras without auto go back to off.
            if (supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
                parameters.flashMode = Camera.Parameters.FLASH_MODE_AUTO
                ivOpenLight = activity.findViewById(ViewIds.openLight)
                ivOpenLight.setImageResource(R.mipmap.camera_flash_auto)
                camera.parameters = parameters
            } else if (supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                parameters.flashMode = Camera.Parameters.FLASH_MODE_OFF
                ivOpenLight = activity.findViewById(ViewIds.openLight)
                ivOpenLight.setImageResource(R.mipmap.camera_flash_off)
                camera.parameters = parameters
            }
        } else if (Camera.Parameters.FLASH_MODE_AUTO == flashMode
            && supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_OFF)
        ) {
            parameters.flashMode = Camera.Parameters.FLASH_MODE_OFF
            camera.parameters = parameters
            ivOpenLight = activity.findViewById(ViewIds.openLight)
            ivOpenLight.setImageResource(R.mipmap.camera_flash_off)
        }
    }
}
