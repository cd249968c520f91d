package app.dial.design

import com.dradanor.orunningplus.function.dialDesign.DialDesignActivity

/** Puts a saved design back on the square editor's face: its background, elements and kind. */
class DialPreviewTask(private val activity: DialDesignActivity, private val entity: DialDesignEntity) : Runnable {
    override fun run() {
        entity.background?.let { activity.updateDialBackground(it) }
        activity.updateDialElements(ArrayList(entity.elements))
        activity.applyStyle(entity)
    }
}
