package app.dial.design

import com.dradanor.orunningplus.view.DialCustomView

/** An element the square editor can put on a face, with its name and whether it is chosen. */
data class DialElement(var selected: Boolean, val element: DialCustomView.Element, val name: String) {
    /** [selected] under the name the round editor's element page uses. */
    var isSelected: Boolean
        @JvmName("isSelectedElement") get() = selected
        @JvmName("setSelectedElement") set(value) {
            selected = value
        }
}
