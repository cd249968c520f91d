package app.camera.actions

import android.view.View
import app.util.PictureConfigHolder
import b.s.a.a.p0
import b.s.a.a.q0
import com.luck.picture.lib.config.PictureSelectionConfig
import com.dradanor.orunningplus.function.camera.CameraActivity

class PictureSelectClickListener(val activity: CameraActivity) :
    View.OnClickListener {
    override fun onClick(v: View) {
        // Builds the selector for this activity and a model over it, then configures the model
        // below.
        val selector = q0(activity)
        val model = p0(selector, 1)
        model.a_4.F = 4
        // Shared instance, created on first use
        if (PictureConfigHolder.instance == null) {
            synchronized(PictureConfigHolder::class.java) {
                if (PictureConfigHolder.instance == null) {
                    PictureConfigHolder.instance = PictureConfigHolder(null)
                }
            }
        }
        model.d(PictureConfigHolder.instance)
        // The settings below are written on the same config object the model holds, after d() has
        // run.
        val config: PictureSelectionConfig = model.a_4
        config.r = 1
        config.s = 0
        config.q0 = false
        config.q = 1
        config.u0_2 = true
        config.n0 = true
        // Request code of the gallery result
        model.b(188)
    }
}
