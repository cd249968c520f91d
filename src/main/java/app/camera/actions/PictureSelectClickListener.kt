package app.camera.actions

import android.view.View
import app.util.PictureConfigHolder
import com.luck.picture.lib.PictureSelectionModel
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureSelectionConfig
import com.dradanor.orunningplus.function.camera.CameraActivity

class PictureSelectClickListener(val activity: CameraActivity) :
    View.OnClickListener {
    override fun onClick(v: View) {
        // Builds the selector for this activity and a model over it, then configures the model
        // below.
        val selector = PictureSelector.create(activity)
        val model = PictureSelectionModel(selector, 1)
        model.imageSpanCount(4)
        // Shared instance, created on first use
        if (PictureConfigHolder.instance == null) {
            synchronized(PictureConfigHolder::class.java) {
                if (PictureConfigHolder.instance == null) {
                    PictureConfigHolder.instance = PictureConfigHolder(null)
                }
            }
        }
        model.imageEngine(PictureConfigHolder.instance)
        // The settings below are written on the same config object the model holds, after imageEngine() has
        // run.
        val config: PictureSelectionConfig = PictureSelectionConfig.getInstance()
        config.maxSelectNum = 1
        config.minSelectNum = 0
        config.isCamera = false
        config.selectionMode = 1
        config.enablePreview = true
        config.zoomAnim = true
        // Request code of the gallery result
        model.forResult(188)
    }
}
