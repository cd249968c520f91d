/*
 * Loads the user record once and keeps it in a field; every picker writes one field of it and then
 * calls save, which stores it through DeviceManager and redraws the texts. The name is the only
 * field that is not saved on change: it is compared and saved when the screen pauses. Gender,
 * height and weight share one single-column options picker, and the birthday uses a date picker.
 */
package com.dradanor.orunningplus.function.main.profile.activity

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.device.sync.DeviceManager
import com.conekt.nimble.R
import com.dradanor.orunningplus.base.BaseActivity
import com.dradanor.orunningplus.bean.UserInfo
import com.dradanor.orunningplus.view.PickerView.builder.OptionsPickerBuilder
import com.dradanor.orunningplus.view.PickerView.builder.TimePickerBuilder
import com.dradanor.orunningplus.view.PickerView.listener.OnOptionsSelectListener
import com.dradanor.orunningplus.view.PickerView.listener.OnTimeSelectListener
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The user's profile: name, gender, birthday, height and weight. Each change is stored and sent
 * to the connected watch with the profile (the watch counts steps and calories from it); the name
 * when the screen is left.
 */
class UserInfoActivity : BaseActivity() {

    /**
     * Set in initInfo and then read and changed by every other method, so the pickers and save all
     * work on this one instance.
     */
    private lateinit var user: UserInfo
    /**
     * Heights run from 100 to 230 and weights from 30 to 200, in whole units; the strings are what
     * the picker shows.
     */
    private val heights = (100..230).map { it.toString() }
    private val weights = (30..200).map { it.toString() }

    override fun getLayoutId(): Int = R.layout.activity_user_info

    override fun initInfo() {
        user = DeviceManager.getInstance().getUserInfo()
    }

    override fun initView() {
        initToolbar(getString(R.string.settings_profile), true)
        findViewById<View>(R.id.rl_user_gender).setOnClickListener(this)
        findViewById<View>(R.id.rl_user_birthday).setOnClickListener(this)
        findViewById<View>(R.id.rl_user_height).setOnClickListener(this)
        findViewById<View>(R.id.rl_user_weight).setOnClickListener(this)
    }

    override fun initData() {
        findViewById<EditText>(R.id.et_user_name).setText(user.name.orEmpty())
        showProfile()
    }

    /**
     * Saves only when the trimmed text differs from the stored name, so leaving without typing
     * sends nothing.
     */
    override fun onPause() {
        super.onPause()
        val name = findViewById<EditText>(R.id.et_user_name).text.toString().trim()
        if (name != user.name.orEmpty()) {
            user.name = name
            save()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.rl_user_gender -> {
                val genders = listOf(getString(R.string.user_male), getString(R.string.user_female))
                // The list is male then female, while the record uses 1 for male and 0 for female;
                // a stored 0 therefore preselects row 1, and picking row 1 stores 0.
                pick(getString(R.string.user_gender), genders, if (user.gender == 0) 1 else 0, "") { index ->
                    user.gender = if (index == 1) 0 else 1
                }
            }
            // The stored value is cut to a whole number before the lookup: 175.6 finds "175" at
            // row 75, and a value outside the list gives -1, which pick turns into row 0.
            R.id.rl_user_height -> pick(getString(R.string.user_height), heights,
                heights.indexOf(user.height.toInt().toString()), getString(R.string.user_height_unit)) { index ->
                user.height = heights[index].toFloat()
            }
            R.id.rl_user_weight -> pick(getString(R.string.user_weight), weights,
                weights.indexOf(user.weight.toInt().toString()), getString(R.string.user_weight_unit)) { index ->
                user.weight = weights[index].toFloat()
            }
            R.id.rl_user_birthday -> {
                val date = Calendar.getInstance()
                // With no birthday stored, the picker opens on the 1st of January 1990.
                user.birthday?.let { date.time = it } ?: date.set(1990, Calendar.JANUARY, 1)
                TimePickerBuilder(this, OnTimeSelectListener { picked, _ ->
                    user.birthday = picked
                    save()
                })
                    .setTitleText(getString(R.string.user_birthday))
                    .setSubmitText(getString(R.string.ok))
                    .setCancelText(getString(R.string.button_cancel))
                    .setDate(date)
                    .setDecorView(window.decorView.findViewById(android.R.id.content) as ViewGroup)
                    .build()
                    .show()
            }
        }
    }

    /**
     * Only the first wheel is used; the chosen row goes to chosen, then to save, and a selected
     * value below 0 starts the wheel at its first row.
     */
    private fun pick(title: String, options: List<String>, selected: Int, unit: String, chosen: (Int) -> Unit) {
        val picker = OptionsPickerBuilder(this, OnOptionsSelectListener { option1, _, _, _ ->
            chosen(option1)
            save()
        })
            .setTitleText(title)
            .setSubmitText(getString(R.string.ok))
            .setCancelText(getString(R.string.button_cancel))
            .setSelectOptions(if (selected < 0) 0 else selected)
            .setLabels(unit, null, null)
            .setDecorView(window.decorView.findViewById(android.R.id.content) as ViewGroup)
            .build<String>()
        picker.setNPicker(options, null, null)
        picker.show()
    }

    private fun save() {
        // Every change goes through here, so the stored record and the shown texts never drift
        // apart.
        DeviceManager.getInstance().saveUserInfo(user, true)
        showProfile()
    }

    private fun showProfile() {
        // Any gender other than 0 is shown as male; weight and height are shown cut to whole
        // numbers, so 70.9 shows as 70.
        findViewById<TextView>(R.id.tv_user_gender).setText(if (user.gender == 0) R.string.user_female else R.string.user_male)
        findViewById<TextView>(R.id.tv_user_birthday).text =
            user.birthday?.let { SimpleDateFormat("yyyy-MM-dd", Locale.US).format(it) } ?: ""
        findViewById<TextView>(R.id.tv_user_height).text = "${user.height.toInt()} ${getString(R.string.user_height_unit)}"
        findViewById<TextView>(R.id.tv_user_weight).text = "${user.weight.toInt()} ${getString(R.string.user_weight_unit)}"
    }
}
