/*
 * Builds a problem report about the connected watch and hands it to an email app as an
 * ACTION_SEND_MULTIPLE intent. initView wires up the submit card, the picture picker and the theme
 * colours. It also starts an asynchronous Firebase Installations lookup whose result is stored in
 * installationId. The submit handler reads that field when tapped, so a tap before the lookup
 * completes sends it empty. Pictures come back through onActivityResult under request code 188,
 * replace selectedMedia and appear in a four-column grid. On submit, each picked path is attached
 * along with a JSON diagnostics file built by buildDeviceInfoJson from the same form fields.
 */
package com.dradanor.orunningplus.function.help.feedback

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.constants.CacheDirs
import app.device.sync.DeviceManager
import app.feedback.ui.FeedbackChildClickListener
import app.util.AppConfig
import app.util.AppLogger
import app.util.PictureConfigHolder
import app.util.PreferenceStore
import app.util.ResourceHelper
import app.util.ThemeColorHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.conekt.nimble.R
import com.google.firebase.installations.FirebaseInstallations
import com.luck.picture.lib.PictureSelectionModel
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.base.BaseActivity
import com.dradanor.orunningplus.bean.DeviceIdUtil
import com.dradanor.orunningplus.view.them.ThemeTextView
import com.dradanor.orunningplus.view.them.ToolbarTextView
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.Locale

class FeedBackActivity : BaseActivity() {
    /**
     * Reset to true at the start of every submit tap, then cleared by any empty required field;
     * the email intent starts only if it is still true after all three checks.
     */
    private var canSubmit = true
    /**
     * Replaced wholesale by each successful picker result rather than appended to, so the
     * attachments always reflect the latest pick only.
     */
    internal var selectedMedia: MutableList<LocalMedia> = mutableListOf()
    private var imgAdapter: SelectImgAdapter? = null
    /**
     * Captured once when the activity is constructed; initData uses its version for the firmware
     * field, while the submit handler re-reads bleName from DeviceManager on every tap.
     */
    private val deviceInfo = DeviceManager.getAppDeviceHolder().deviceInfo
    private val isThemeEnabled = AppConfig.getInstance().isRemoteThemeHomeCardColor()
    /**
     * Read once; together with isThemeEnabled it decides whether the three input fields are forced
     * back to white after theming.
     */
    private val isNightMode = PreferenceStore.getBoolean("IS_NIGHT", false)
    /**
     * Sent as EXTRA_EMAIL; starts as CacheDirs.DEFAULT_FLAG and is swapped for
     * CacheDirs.ALTERNATE_EMAIL only when the launching intent asks for it.
     */
    private var recipients = arrayOf(CacheDirs.DEFAULT_FLAG)
    /**
     * Stays empty until the Firebase callback succeeds, and stays empty for good if the lookup
     * fails.
     */
    var installationId = ""
    private var deviceName = ""
    /**
     * Works as a cache: once it holds text, both the submit handler and buildDeviceInfoJson stop
     * reading et_brand, so later edits to that field are not picked up by either.
     */
    private var brandName = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_feed_back
    }

    override fun initView() {
        initToolbar(getString(R.string.help_reportproblem), true)
        // Absent extra defaults to false, keeping the default recipient.
        val sendToManufacturers = intent.getBooleanExtra(CacheDirs.EXTRA_ALTERNATE_EMAIL, false)
        if (sendToManufacturers) {
            recipients = arrayOf(CacheDirs.ALTERNATE_EMAIL)
        }
        AppLogger.debug("feedinitView $sendToManufacturers $recipients")
        // A device with a null name gets an empty string in the greeting text.
        findViewById<ThemeTextView>(R.id.ttv_text).text = String.format(
            getString(R.string.feedback_respects), DeviceManager.getAppDeviceHolder().device.name?:""
        )

        findViewById<CardView>(R.id.cd_submit).setOnClickListener {
            // `also` binds the current selectedMedia list as `it`, which the attachment loop below
            // walks.
            selectedMedia.also {
                canSubmit = true
                val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
                deviceName = DeviceManager.getAppDeviceHolder().deviceInfo.bleName ?: ""
                var contentTo = ""
                AppLogger.debug("sendMail $recipients")
                intent.putExtra(Intent.EXTRA_EMAIL, recipients)
                // The result is checked once here and used when the device ID line is built.
                val permissionCheck =
                    ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                // Only the device ID waits for READ_PHONE_STATE; the input checks and the body are made
                // either way.
                val describeFaultInfo =
                    findViewById<EditText>(R.id.et_message).text.toString().trim { it <= ' ' }
                // Each required-field check runs even after an earlier one fails, so one tap on an
                // empty form can show up to three toasts.
                if (describeFaultInfo.isEmpty()) {
                    showToast(R.string.tip_describe)
                    canSubmit = false
                }
                val deviceModel =
                    findViewById<EditText>(R.id.et_model).text.toString().trim()
                if (deviceModel.isEmpty()) {
                    showToast(R.string.tip_firmware)
                    canSubmit = false
                }
                // For example, if the user types BrandA and taps with an empty description,
                // brandName becomes BrandA; changing the field to BrandB and tapping again still
                // reports BrandA.
                if (brandName == "") {
                    brandName =
                        findViewById<EditText>(R.id.et_brand).text.toString().trim()
                }
                if (brandName.isEmpty()) {
                    showToast(R.string.tip_device_brand)
                    canSubmit = false
                }
                // User-entered part of the body: brand, then deviceName and firmware joined with "
                // V" (name W1 and firmware 1.2 give "W1 V1.2"), then the issue text on its own
                // line.
                val info = StringBuilder()
                info.apply {
                    append(ResourceHelper.getString(R.string.brand));append(":\t");append(
                        brandName
                );append("\n")
                    append("${ResourceHelper.getString(R.string.feedback_devicetype)}:\t");append(deviceName + " V" + deviceModel);append(
                        "\n"
                )
                    append("${ResourceHelper.getString(R.string.feedbackissure)}:\t");append("\n");append(
                        describeFaultInfo
                );append("\n")
                }
                // Phone and app identifiers, one "label:\tvalue" line each; the language line is
                // last and has no trailing newline.
                val phoneInfo = StringBuilder()
                phoneInfo.apply {
                    append("${ResourceHelper.getString(R.string.feedback_UUID)}:\t")
                    AppLogger.debug("输出DeviceIdUtil=${DeviceIdUtil.getDeviceId(this@FeedBackActivity)}")
                    // The device ID is included only when READ_PHONE_STATE is granted, otherwise
                    // the value is left blank.
                    append(
                        if (permissionCheck == PackageManager.PERMISSION_GRANTED) DeviceIdUtil.getDeviceId(
                    this@FeedBackActivity
                ) else "");append("\n")
                    // Holds whatever the Firebase callback has stored by the time of the tap,
                    // possibly still empty.
                    append("${ResourceHelper.getString(R.string.feedback_FIID)}:\t");append(
                        installationId
                );append("\n")
                    append("${ResourceHelper.getString(R.string.feedback_BD_ADDR)}:\t");append(
                        DeviceManager.getAppDeviceHolder().deviceInfo.bleAddress
                );append("\n")
                    append("APP:\t");append("${ThemeColorHelper.getVersionName(this@FeedBackActivity)},${ThemeColorHelper.getAppChannel(this@FeedBackActivity)},Build:${ThemeColorHelper.getBuildNumber(this@FeedBackActivity)}");append(
                        "\n"
                )
                    append("${ResourceHelper.getString(R.string.feedback_devicename)}:\t");append("${Build.BRAND} ${Build.MODEL}");append(
                        "\n"
                )
                    append("${ResourceHelper.getString(R.string.feedback_system_os)}:\t");append("Android ${Build.VERSION.RELEASE}");append(
                        "\n"
                )
                    append("${ResourceHelper.getString(R.string.setting_language)}:\t");append(
                        "${Locale.getDefault().language}"
                )
                }
                // The "\n" ends the language line, so the user-entered block starts on the next
                // line with no blank line between.
                contentTo = phoneInfo.toString() + "\n" + info.toString()
                intent.putExtra(Intent.EXTRA_TEXT, contentTo)
                // The subject is the app version name with " Android " in front.
                val title = " Android ${ThemeColorHelper.getVersionName(this)}"
                intent.putExtra(Intent.EXTRA_SUBJECT, title)
                val attachment = ArrayList<Uri>()
                // Each picked item's path is parsed directly as a Uri and attached as is.
                for (localMedia in it) {
                    attachment.add(Uri.parse(localMedia.path))
                }

                // If buildDeviceInfoJson throws, the buffer stays empty and the save below is
                // skipped, but the diagnostics attachment is still added further down.
                val  testResultStr =   StringBuffer()
                try {
                    testResultStr.append(buildDeviceInfoJson())
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                if (testResultStr.isNotEmpty()) {
                    DeviceIdUtil.saveDeviceAuthorityManagement(
                        testResultStr.toString(), OSportApplciation.getContext()
                    )
                }

                // The attachment always names DoNotDeleteDiagnosticLogs.json under
                // CacheDirs.SDPATH, whether or not the save above ran on this tap.
                val filePath = "${CacheDirs.SDPATH}${File.separator}"
                val testFileName = "DoNotDeleteDiagnosticLogs.json"

                val file1 =  File(filePath, testFileName)
                // FileProvider.getUriForFile turns the file into a content URI under the app's
                // authority and throws IllegalArgumentException if the path is outside the
                // provider's configured roots.
                val uri = Uri.parse( FileProvider.getUriForFile(
                    OSportApplciation.getContext(), CacheDirs.FILE_PROVIDER_AUTHORITY, file1).toString())
                attachment.add(uri)
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachment)
                intent.type = "image/*"
                Intent.createChooser(intent, getString(R.string.choose_email))
                // The email app opens only when brand, firmware and description are all non-empty;
                // otherwise the tap ends with the toasts alone.
                if (canSubmit) {
                    startActivity(intent)
                }
            }
        }

        findViewById<ImageView>(R.id.iv_addpic).setOnClickListener {
            val selectionModel = PictureSelectionModel(PictureSelector.create(this), 0)
            selectionModel.imageEngine(PictureConfigHolder.getInstance())
            // Gallery picker settings
            selectionModel.apply {
                // Allows from one to nine items, shown four per row, with previews and in-picker
                // camera capture.
                maxSelectNum(9)
                minSelectNum(1)
                imageSpanCount(4)
                selectionMode(2)
                isPreviewImage(true)
                isPreviewVideo(true)
                isEnablePreviewAudio(false)
                isCamera(true)
            }
            selectionModel.imageFormat(".png")
            selectionModel.apply {
                isZoomAnim(true)
                setOutputCameraPath("")
                isEnableCrop(false)
                // Compression is on and cropping is off, so the crop settings below only matter if
                // cropping is enabled later.
                isCompress(true)
            }
            selectionModel.apply {
                hideBottomControls(true)
                isGif(true)
                freeStyleCropEnabled(true)
                circleDimmedLayer(false)
                showCropFrame(true)
                showCropGrid(true)
            }
            selectionModel.isOpenClickSound(false)
            selectionModel.apply {
                isPreviewEggs(true)
                minimumCompressSize(100)
                synOrAsy(true)
                scaleEnabled(true)
                videoQuality(0)
                videoMaxSecond(15)
                videoMinSecond(10)
                recordVideoSecond(30)
                isDragFrame(false)
            }
            // The request code must match the check in onActivityResult, or picked items are never
            // received.
            selectionModel.forResult(188)
        }

        // The listener runs later on completion, so installationId is filled in asynchronously
        // after the view is set up.
        FirebaseInstallations.getInstance().id.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                AppLogger.error("Installations", "Installation ID: ${task.result}")
                installationId = task.result
            } else {
                AppLogger.error("Installations", "Unable to get Installation ID")
            }
        }

        // Themed colours apply only when the theme defines a global text colour; otherwise the
        // layout's own colours stay.
        if (getThemeColor()?.globalTextColor != null) {
            val useCustomColor = AppConfig.getInstance().isCustomThemeColor()
            // A white theme with custom theme colours leaves the toolbar title and background
            // untouched.
            if (getThemeColor()?.themeName == "white" && useCustomColor) {
            } else {

                // The condition is true only for an empty string, which falls back to white; any
                // other value goes to Color.parseColor, which throws IllegalArgumentException for
                // text it cannot parse.
                findViewById<ToolbarTextView>(R.id.toolbar_title).setTextColor(
                    if (getThemeColor()?.globalTextColor == "" && TextUtils.isEmpty(getThemeColor()?.globalTextColor)) ContextCompat.getColor(
                        this@FeedBackActivity, R.color.white
                    ) else Color.parseColor(getThemeColor()?.globalTextColor))

                findViewById<RelativeLayout>(R.id.toolbar).setBackgroundColor(
                    if (getThemeColor()?.navBackColor == "" && TextUtils.isEmpty(
                            getThemeColor()?.navBackColor
                        )
                    ) ContextCompat.getColor(
                        this@FeedBackActivity, R.color.white
                    ) else Color.parseColor(getThemeColor()?.navBackColor)
                )

            }

            findViewById<ThemeTextView>(R.id.ttv_text).setTextColor(
                ThemeColorHelper.toColor(getThemeColor()?.grayTextColor))
            findViewById<ThemeTextView>(R.id.tv_brand).setTextColor(
                ThemeColorHelper.toColor(getThemeColor()?.globalTextColor))

            findViewById<EditText>(R.id.et_brand).setTextColor(
                ThemeColorHelper.toColor(getThemeColor()?.globalTextColor))

            findViewById<ThemeTextView>(R.id.tv_feedback_devicetype).setTextColor(
                ThemeColorHelper.toColor(getThemeColor()?.globalTextColor))

            findViewById<EditText>(R.id.et_model).setTextColor(
                ThemeColorHelper.toColor(getThemeColor()?.globalTextColor))

            findViewById<EditText>(R.id.et_message).setTextColor(
                ThemeColorHelper.toColor(getThemeColor()?.globalTextColor))

            findViewById<ThemeTextView>(R.id.tv_feed_feedback_gratitude).setTextColor(
                ThemeColorHelper.toColor(getThemeColor()?.grayTextColor))

            findViewById<ThemeTextView>(R.id.tv_feed_submit).setTextColor(
                ThemeColorHelper.toColor(getThemeColor()?.globalTextColor))

            findViewById<EditText>(R.id.et_brand).setBackgroundColor(
                ThemeColorHelper.toColor(getThemeColor()?.homeCellBackColor))
            findViewById<EditText>(R.id.et_model).setBackgroundColor(
                ThemeColorHelper.toColor(getThemeColor()?.homeCellBackColor))
            findViewById<EditText>(R.id.et_message).setBackgroundColor(
                ThemeColorHelper.toColor(getThemeColor()?.homeCellBackColor))

            // A two-entry background list gives a left-to-right gradient; any other list uses its
            // first entry as a solid colour.
            if (getBackGroundColorLists() != null&& getBackGroundColorLists()?.size==2){
                findViewById<LinearLayout>(R.id.ll_feed_back_bgk).background  =
                    GradientDrawable(
                        GradientDrawable.Orientation.LEFT_RIGHT,
                        intArrayOf(ThemeColorHelper.toColor(getBackGroundColorLists()?.get(0)),
                            ThemeColorHelper.toColor(getBackGroundColorLists()?.get(1))))
            }else{
                findViewById<LinearLayout>(R.id.ll_feed_back_bgk).setBackgroundColor(
                    ThemeColorHelper.toColor(getBackGroundColorLists()?.get(0)))
            }
            // Runs after the cell colours above, so with the remote theme off or in night mode,
            // the three inputs end up white regardless of homeCellBackColor.
            if ((!isThemeEnabled || isNightMode)) {
                findViewById<EditText>(R.id.et_brand).setBackgroundColor(
                    ContextCompat.getColor(
                        OSportApplciation.getContext(), R.color.white
                    )
                )
                findViewById<EditText>(R.id.et_model).setBackgroundColor(
                    ContextCompat.getColor(
                        OSportApplciation.getContext(), R.color.white
                    )
                )
                findViewById<EditText>(R.id.et_message).setBackgroundColor(
                    ContextCompat.getColor(
                        OSportApplciation.getContext(), R.color.white
                    )
                )
            }
        }

        // The back arrow is tinted only for non-white themes that set navImageColor; an empty
        // value tints it white.
        if (getThemeColor()?.navImageColor != null && getThemeColor()?.themeName != "white") {
            findViewById<ImageView>(R.id.iv_back).setColorFilter(
                when (getThemeColor()?.navImageColor) {
                    "" -> {
                        ContextCompat.getColor(this@FeedBackActivity, R.color.white)
                    }
                    else -> {
                        Color.parseColor(getThemeColor()?.navImageColor)
                    }
                }
            )
        }

        DeviceIdUtil.getDeviceId(this)
        val objectString ="""{
            "name" : "Joe",
            “age” : 23,
            “flag” : true,
            “array” : [1, 3],
            “obj1” : { “a” : 1, “b” : 2 }
        }"""

        AppLogger.debug("输出==objectString$objectString")

    }

    /**
     * Reads the same three form fields as the submit handler and applies the same brandName
     * caching rule. It then checks the Bluetooth, Bluetooth scan and coarse location permissions
     * and concatenates a JSON text by hand. User-entered values pass through JSONObject.quote, so
     * quotes and newlines are escaped: the issue text he said "hi" becomes "he said \"hi\"". The
     * permission results are written as the quoted strings "true" or "false".
     */
    @Throws(IOException::class)
    fun buildDeviceInfoJson(): String {
        val issueDescription = findViewById<EditText>(R.id.et_message).text.toString().trim { it <= ' ' }
        val firmwareVersion = findViewById<EditText>(R.id.et_model).text.toString().trim()
        //Device brand
        brandName = if (brandName == "") {
            findViewById<EditText>(R.id.et_brand).text.toString().trim()
        }else brandName

        //蓝牙广播/扫描权限
        val bluetoothPermission = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.BLUETOOTH) === PackageManager.PERMISSION_GRANTED
        //Android 12+（API 级别 31）以上
        val bluetoothScanPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.BLUETOOTH_SCAN
            ) === PackageManager.PERMISSION_GRANTED
        } else {
            false
        }

        //位置权限
        val locationPermission = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) === PackageManager.PERMISSION_GRANTED

        // Only the brand, watch model and issue description are escaped; the identifiers, app and
        // phone values are placed raw between quotes.
        val sendData = ("{"
                + "\"UUID\":\"" + DeviceIdUtil.getDeviceId(this@FeedBackActivity) + "\",\n"
                + "                    \"FIID\":\"" + installationId + "\",\n"
                + "                    \"BD_ADDR\":\"" + DeviceManager.getAppDeviceHolder().deviceInfo.bleAddress + "\",\n"
                + "                    \"APP:\":\"${ThemeColorHelper.getVersionName(this@FeedBackActivity)},${ThemeColorHelper.getAppChannel(this@FeedBackActivity)},Build:${ThemeColorHelper.getBuildNumber(this@FeedBackActivity)}\",\n"
                + "                    \"PhoneModel\":\"" + Build.BRAND + Build.MODEL + "\",\n"
                + "                    \"PhoneOSVersion\":\"" + "Android" + Build.VERSION.RELEASE + "\",\n"
                + "                    \"Language\":\"dWTVUeF-YEPYqEE4330fGY\",\n"
                + "                    \"SmartwatchBrand\":\"" + Locale.getDefault().language + "\",\n"
                + "                    \"SmartwatchBrand\":" + JSONObject.quote(brandName) + ",\n"
                + "                    \"SmartwatchModel\":" + JSONObject.quote(deviceName
                + "V" + firmwareVersion) + ",  \n"
                + "                    \"IssueDescription\":" + JSONObject.quote(issueDescription) + ",\n"
                + "                    \"Manifest.permission.BLUETOOTH\":\"" + bluetoothPermission + "\",\n"
                + "                    \"android.permission.BLUETOOTH_SCAN\":\"" + bluetoothScanPermission + "\",\n"
                + "                    \"Manifest.permission.ACCESS_COARSE_LOCATION\":\"" + locationPermission + "\"\n"
                + "                    }")

        // Callers keep this text only if it is non-empty.
        return sendData
    }

    override fun initData() {
        // The firmware field is prefilled from the connected device, and then not focusable in
        // touch mode, so the user cannot tap in to edit it. Without a version it is left to type.
        findViewById<EditText>(R.id.et_model).setText(deviceInfo.version)
        findViewById<EditText>(R.id.et_model)
            .setFocusableInTouchMode(deviceInfo.version.isEmpty());
    }

    override fun initInfo() {
    }

    override fun onActivityResult(
        requestCode: Int, resultCode: Int, data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or any other request code leaves the previous selection and grid
        // unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 188) {
            // 图片选择结果回调
            selectedMedia = PictureSelector.obtainMultipleResult(data)
            findViewById<RecyclerView>(R.id.rv_iamges).layoutManager = GridLayoutManager(this, 4)
            // A fresh adapter is built around the new list on each result, and the grid's layout
            // manager is set again with four columns.
            imgAdapter = SelectImgAdapter(selectedMedia)
            imgAdapter?.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
            imgAdapter?.isFirstOnly(false)
            findViewById<RecyclerView>(R.id.rv_iamges).adapter = imgAdapter
            // The child-click listener receives this activity, whose selectedMedia list is
            // internal rather than private.
            imgAdapter?.onItemChildClickListener = FeedbackChildClickListener(this)
        }
    }

    override fun onClick(v: View) {

    }

    companion object {
        const val REQUEST_NONE = 0
    }
}
