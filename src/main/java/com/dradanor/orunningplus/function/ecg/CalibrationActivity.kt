package com.dradanor.orunningplus.function.ecg

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.bluetooth.CommandBuilder
import app.calibration.listeners.AlertDismissListener
import app.calibration.listeners.BloodPressureConfirmListener
import app.calibration.listeners.BloodPressureGradeListener
import app.calibration.listeners.BloodPressureSaveListener
import app.calibration.listeners.DialogCancelListener
import app.device.sync.BleDeviceManager
import app.device.sync.DeviceManager
import app.device.sync.DeviceSyncManager
import com.conekt.nimble.R
import com.dradanor.orunningplus.base.BaseActivity
import com.dradanor.orunningplus.bean.UserInfo

/**
 * Blood pressure calibration: the wearer gives the watch their usual blood pressure, picked from
 * five ranges (BloodPressureGradeListener, kept by BloodPressureSaveListener) or typed
 * (BloodPressureConfirmListener). Both store it in the profile as "sbp/dbp", send the profile
 * (DeviceManager.setUserInfo) and then call [onBloodPressureSet], which sends the values to the
 * watch. Opened from the health page only while a watch is connected.
 */
class CalibrationActivity : BaseActivity() {

    /** The systolic and diastolic values being set; they start from the stored calibration. */
    var sbp = 120
    var dbp = 80

    /** The stored profile the calibration is written into. */
    lateinit var user: UserInfo

    override fun getLayoutId(): Int = R.layout.activity_calibration

    override fun initInfo() {
        user = DeviceManager.getInstance().getUserInfo()
        val stored = user.bloodPressure?.split("/")?.mapNotNull { it.trim().toIntOrNull() }
        if (stored != null && stored.size == 2) {
            sbp = stored[0]
            dbp = stored[1]
        }
    }

    override fun initView() {
        findViewById<ImageView>(R.id.iv_back_calibration).setOnClickListener(this)
        findViewById<Button>(R.id.btn_calibration_grade).setOnClickListener(this)
        findViewById<Button>(R.id.btn_calibration_input).setOnClickListener(this)
    }

    override fun initData() {
        showCalibration()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back_calibration -> finish()
            R.id.btn_calibration_grade -> showGradeDialog()
            R.id.btn_calibration_input -> showPressureDialog()
        }
    }

    /** The five ranges; OK keeps the one picked (or the current values when none is). */
    private fun showGradeDialog() {
        val content = LayoutInflater.from(this).inflate(R.layout.dialog_calibration_grade, null)
        val dialog = AlertDialog.Builder(this).setTitle(R.string.health_calibration_grade).setView(content).create()
        val grades = content.findViewById<RadioGroup>(R.id.rg_calibration_grade)
        grades.setOnCheckedChangeListener(BloodPressureGradeListener(this))
        content.findViewById<Button>(R.id.btn_grade_cancel).setOnClickListener(DialogCancelListener(dialog))
        content.findViewById<Button>(R.id.btn_grade_save).setOnClickListener(BloodPressureSaveListener(this, dialog))
        dialog.show()
    }

    private fun showPressureDialog() {
        val content = LayoutInflater.from(this).inflate(R.layout.dialog_calibration_pressure, null)
        val dialog = AlertDialog.Builder(this).setTitle(R.string.health_calibration_input).setView(content).create()
        val sbpInput = content.findViewById<EditText>(R.id.et_calibration_sbp)
        val dbpInput = content.findViewById<EditText>(R.id.et_calibration_dbp)
        content.findViewById<Button>(R.id.btn_pressure_cancel).setOnClickListener(AlertDismissListener(dialog))
        content.findViewById<Button>(R.id.btn_pressure_confirm)
            .setOnClickListener(BloodPressureConfirmListener(this, dialog, sbpInput, dbpInput))
        dialog.show()
    }

    /**
     * The profile holds the new "sbp/dbp": an own-protocol watch gets them in its calibration
     * command (settings 0x02, sub [SUB_BLOOD_PRESSURE], payload sbp and dbp, one byte each).
     */
    fun onBloodPressureSet() {
        val manager = BleDeviceManager.getInstance().currentManager
        if (manager is DeviceSyncManager) {
            val command = CommandBuilder.instance().buildCommand(
                CommandBuilder.MAIN_SETTINGS, SUB_BLOOD_PRESSURE, byteArrayOf(sbp.toByte(), dbp.toByte())
            )
            manager.enqueueInstruction(command)
        }
        showCalibration()
    }

    private fun showCalibration() {
        val value = user.bloodPressure
        findViewById<TextView>(R.id.tv_calibration_value).text =
            if (value.isNullOrEmpty()) getString(R.string.health_calibration_none)
            else getString(R.string.health_calibration_value, value)
    }

    companion object {
        /** The own protocol's blood pressure calibration, under the settings command. */
        const val SUB_BLOOD_PRESSURE: Byte = 0x2B
    }
}
