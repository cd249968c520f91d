package com.dradanor.orunningplus.view.PickerView.builder

import android.content.Context
import android.view.ViewGroup
import com.dradanor.orunningplus.view.PickerView.listener.OnOptionsSelectListener
import com.dradanor.orunningplus.view.PickerView.listener.OnTimeSelectListener
import java.util.Calendar

// What the picker builders gather for the picker views: texts, colours, wheels and listeners.
class PickerOptions(val context: Context) {
    var decorView: ViewGroup? = null
    var outSideCancelable = true
    var isDialog = false

    var titleText: String? = null
    var submitText: String? = null
    var cancelText: String? = null
    var titleSize = 18f
    var titleColor = 0xFF000000.toInt()
    var submitColor = 0xFF057DFF.toInt()
    var cancelColor = 0xFF057DFF.toInt()
    var titleBgColor = 0xFFF5F5F5.toInt()
    var bgColor = 0xFFFFFFFF.toInt()

    var textSize = 18f
    var textColorCenter = 0xFF2A2A2A.toInt()
    var textColorOut = 0xFFA8A8A8.toInt()
    var dividerColor = 0xFFD5D5D5.toInt()
    var cyclic = false
    var centerLabel = true

    // Options picker: the listener, the index first shown in each wheel and each wheel's label.
    var optionsSelectListener: OnOptionsSelectListener? = null
    val selectOptions = IntArray(3)
    val labels = arrayOfNulls<String>(3)

    // Time picker: the listener, the date first shown, the range and the year/month/day labels.
    var timeSelectListener: OnTimeSelectListener? = null
    var date: Calendar? = null
    var startDate: Calendar? = null
    var endDate: Calendar? = null
    val timeLabels = arrayOfNulls<String>(3)
}
