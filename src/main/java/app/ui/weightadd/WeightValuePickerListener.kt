/*
 * Turns a weight picked in the options picker into kilograms for the add-weight screen. The
 * selection is joined into a text value in the activity's unit, parsed, converted to kilograms and
 * stored as the activity's weightValue before showWeight runs. The start text view gets the
 * unconverted text.
 */
package app.ui.weightadd

import android.view.View
import com.conekt.nimble.R.id as ViewIds
import app.util.AppLogger
import com.dradanor.orunningplus.function.weight.WeightAddActivity
import com.dradanor.orunningplus.view.PickerView.listener.OnOptionsSelectListener
import com.dradanor.orunningplus.view.them.ThemeTextView

class WeightValuePickerListener(
    private val activity: WeightAddActivity,
    private val optionType: String,
    private val title: String,
    private val options1: List<*>?,
    private val options2: List<*>?,
    private val options3: List<*>?
) :
    OnOptionsSelectListener {
    override fun onOptionsSelect(
        options1: Int,
        option2: Int,
        options3: Int,
        v: View?
    ) {
        AppLogger.log( "OnOptionsSelectListener  optionType  " + optionType + "  title  "
                + title + "  optionType  " + optionType + "   options1 " + options1 + "   options2 " + option2 + "   options3 " + options3 + " ")
        // By default the two picked entries are joined as text with nothing between them.
        var option1Temp = this.options1?.get(options1)
        var option2Temp = this.options2?.get(option2)
        // Unit 1 picks from the pound list, unit 2 combines stones with 0-13 pounds
        if (activity.weightUnit == 1) {
            option1Temp = this.options3?.get(options1)
        }
        var weightTemp = "" + option1Temp + option2Temp
        // Unit 2 rebuilds the text from the third list and a pound index from 0 to 13, as
        // stones.pounds; for example, 10 stones and 3 pounds give 10.3.
        if (activity.weightUnit == 2) {
            val kgData = ArrayList<String>()
            for (i in 0..13) {
                kgData.add(i.toString())
            }
            option1Temp = this.options3?.get(options1)
            option2Temp = kgData[option2]
            weightTemp = "" + option1Temp + "." + option2Temp

        }
        // The value stays 70 when parsing fails, for example when a list is null and the joined
        // text contains "null".
        var weightValue = 70f
        try {
            weightValue = weightTemp.toFloat()
            if (activity.weightUnit == 1) {
                // Pounds to kilograms: 154 / 2.2045856 is about 69.86.
                weightValue = (weightTemp.toFloat() / 2.2045856f)
            }
            if (activity.weightUnit == 2) {
                // Stones and pounds become pounds and then kilograms: 10 st 3 lb is 143 lb, and
                // 143 × 0.45359236 is about 64.86 kg.
                weightValue = if (option2Temp.toString().toFloat() > 9 || option2Temp.toString()
                        .toFloat() < -9
                ) {
                    ((option1Temp.toString().toFloat() * 14 + option2Temp.toString()
                        .toFloat()) * 0.45359236f)
                } else {
                    ((option1Temp.toString().toFloat() * 14 + option2Temp.toString()
                        .toFloat()) * 0.45359236f)
                }
            }
        } catch (e: Exception) {
            AppLogger.log( "体重转换异常  $e")
        }

        AppLogger.log("体重转换存储kg= 输出weightValue==$weightValue+$+选择的值为$weightTemp")
        activity.weightValue = weightValue
        activity.showWeight()
        // Shows the picked text, such as 10.3, not the kilogram value.
        activity.findViewById<ThemeTextView>(ViewIds.tv_kg_start).text =
            StringBuilder().append(weightTemp).toString()
        val themeColorBean = activity.themeColor
        if (themeColorBean != null) {
            val navImageColor = themeColorBean.navImageColor
        }

    }


}
