package app.dial.design

import com.dradanor.orunningplus.view.DialCustomView

/** An element the square editor can put on a face, with its name and whether it is chosen. */
data class DialElement(var selected: Boolean, val element: DialCustomView.Element, val name: String)
