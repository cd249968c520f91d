package com.dradanor.orunningplus.function.camera

import android.Manifest
import android.content.pm.PackageManager
import android.hardware.Camera
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.ImageButton
import androidx.core.content.ContextCompat
import app.camera.actions.AutoFocusThread
import app.camera.actions.CameraMenuClickListener
import app.camera.actions.CameraSwitchClickListener
import app.camera.actions.CloseClickListener
import app.camera.actions.FlashToggleClickListener
import app.camera.actions.PictureSelectClickListener
import app.constants.EventKeys
import app.device.sync.BleDeviceManager
import app.event.MessageEvent
import app.util.AppLogger
import app.util.DateUtils
import com.conekt.nimble.R
import com.dradanor.orunningplus.base.BaseActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import java.io.FileOutputStream
import java.util.Date

/**
 * The phone's camera, worked from the screen or from the watch's camera remote. The preview runs
 * on a SurfaceView; the shutter and the watch's "TAKE_PHOTO" take a photo into the public Pictures
 * folder, and the watch's "END_CAMERA" closes the screen. Opened from the app (extra
 * "isPhoneOPen"), it tells the watch to show its camera remote; opened by the watch, the watch
 * shows it already. Closed on the phone, it tells the watch the camera is closed.
 */
class CameraActivity : BaseActivity(), SurfaceHolder.Callback {

    /** The open camera; null while none is open. */
    var camera: Camera? = null

    /** The id of the camera in use; 0 is the first, usually the back camera. */
    var cameraId = 0

    /** The preview surface's holder while the surface exists. */
    var surfaceHolder: SurfaceHolder? = null

    /** The watch closed its camera remote itself, so it need not be told the screen closed. */
    private var closedByWatch = false

    /** A photo is being taken; the preview stands still until it is saved. */
    private var takingPicture = false

    override fun getLayoutId(): Int = R.layout.activity_camera

    override fun initInfo() {
    }

    override fun initView() {
        findViewById<SurfaceView>(R.id.sv_camera).holder.addCallback(this)
        findViewById<View>(R.id.iv_camera_take).setOnClickListener(this)
        findViewById<View>(R.id.iv_camera_close).setOnClickListener(CloseClickListener(this))
        findViewById<View>(R.id.iv_camera_menu).setOnClickListener(CameraMenuClickListener(this))
        findViewById<View>(R.id.iv_camera_switch).setOnClickListener(CameraSwitchClickListener(this))
        findViewById<View>(R.id.openLight).setOnClickListener(FlashToggleClickListener(this))
        findViewById<View>(R.id.iv_camera_picture).setOnClickListener(PictureSelectClickListener(this))
    }

    override fun initData() {
        registerEventBus(this)
        checkPermission(permissions())
        if (intent.getBooleanExtra("isPhoneOPen", false)) {
            BleDeviceManager.getInstance().currentManager?.setCameraMode(true)
        }
    }

    override fun onClick(v: View) {
        if (v.id == R.id.iv_camera_take) takePhoto()
    }

    /** The watch's camera remote: "TAKE_PHOTO" takes a photo, "END_CAMERA" closes the screen. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        if (event.messageType != EventKeys.CAMERA_MESSAGE) return
        when (event.message) {
            "TAKE_PHOTO" -> takePhoto()
            "END_CAMERA" -> {
                closedByWatch = true
                finish()
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != PERMISSION_REQUEST) return
        if (!hasCameraPermission()) {
            showToast(R.string.camera_permission_denied)
            return
        }
        // The surface may have come before the permission: the camera opens now.
        val holder = surfaceHolder
        if (camera == null && holder != null) {
            camera = openCamera()
            startPreview(camera, holder)
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        surfaceHolder = holder
        if (camera == null && hasCameraPermission()) {
            camera = openCamera()
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        surfaceHolder = holder
        startPreview(camera, holder)
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        surfaceHolder = null
        releaseCamera()
    }

    override fun onDestroy() {
        unregisterEventBus(this)
        releaseCamera()
        if (isFinishing && !closedByWatch) {
            BleDeviceManager.getInstance().currentManager?.setCameraMode(false)
        }
        super.onDestroy()
    }

    /** Opens the camera [cameraId]; null when it cannot be opened. */
    private fun openCamera(): Camera? = try {
        Camera.open(cameraId)
    } catch (e: RuntimeException) {
        AppLogger.log("Camera $cameraId could not be opened: ${e.message}")
        showToast(R.string.camera_open_failed)
        null
    }

    /** Shows [camera]'s preview on [holder], upright for the screen, and has it focus. */
    fun startPreview(camera: Camera?, holder: SurfaceHolder?) {
        if (camera == null || holder == null) return
        try {
            camera.stopPreview()
            camera.setPreviewDisplay(holder)
            camera.setDisplayOrientation(displayOrientation())
            camera.startPreview()
        } catch (e: Exception) {
            AppLogger.log("Camera preview failed: ${e.message}")
            return
        }
        showFlashMode(camera)
        AutoFocusThread(this).start()
    }

    /** Stops the preview and frees the camera for other apps. */
    fun releaseCamera() {
        val camera = camera ?: return
        this.camera = null
        takingPicture = false
        camera.stopPreview()
        camera.release()
    }

    /** After the first focus the camera goes on focusing by itself where it can. */
    fun onAutoFocusDone(camera: Camera) {
        val parameters = camera.parameters
        if (parameters.supportedFocusModes?.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) == true) {
            parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
            camera.parameters = parameters
        }
        camera.cancelAutoFocus()
    }

    /** Takes a JPEG photo and saves it; a photo already under way or no open camera does nothing. */
    fun takePhoto() {
        val camera = camera ?: return
        if (takingPicture) return
        takingPicture = true
        try {
            val parameters = camera.parameters
            parameters.setRotation(pictureRotation())
            camera.parameters = parameters
            camera.takePicture(null, null, Camera.PictureCallback { data, _ -> onPictureTaken(data) })
        } catch (e: RuntimeException) {
            takingPicture = false
            AppLogger.log("Taking a photo failed: ${e.message}")
            showToast(R.string.camera_photo_failed)
        }
    }

    private fun onPictureTaken(data: ByteArray?) {
        takingPicture = false
        val file = if (data != null) savePhoto(data) else null
        if (file != null) {
            showToast(getString(R.string.camera_photo_saved, file.name))
        } else {
            showToast(R.string.camera_photo_failed)
        }
        // Taking a photo stops the preview; it runs again for the next one.
        try {
            camera?.startPreview()
        } catch (e: RuntimeException) {
            AppLogger.log("Camera preview failed: ${e.message}")
        }
    }

    /** Writes [data] as IMG_<time>.jpg into the public Pictures folder and has the gallery index it. */
    private fun savePhoto(data: ByteArray): File? {
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        val file = File(dir, "IMG_" + DateUtils.format(Date(), "yyyyMMdd_HHmmss_SSS") + ".jpg")
        return try {
            dir.mkdirs()
            FileOutputStream(file).use { it.write(data) }
            MediaScannerConnection.scanFile(this, arrayOf(file.absolutePath), arrayOf("image/jpeg"), null)
            AppLogger.log("Photo saved to ${file.absolutePath}")
            file
        } catch (e: Exception) {
            AppLogger.log("Saving the photo failed: ${e.message}")
            null
        }
    }

    /** The flash button shows the camera's flash mode: on, auto, or off for any other. */
    private fun showFlashMode(camera: Camera) {
        val icon = when (camera.parameters?.flashMode) {
            Camera.Parameters.FLASH_MODE_ON -> R.mipmap.camera_flash_on
            Camera.Parameters.FLASH_MODE_AUTO -> R.mipmap.camera_flash_auto
            else -> R.mipmap.camera_flash_off
        }
        findViewById<ImageButton>(R.id.openLight).setImageResource(icon)
    }

    private fun permissions(): Array<String> =
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        } else {
            arrayOf(Manifest.permission.CAMERA)
        }

    private fun hasCameraPermission(): Boolean =
        ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED

    /** Facing and sensor angle of [cameraId]; null when the phone reports no such camera. */
    private fun cameraInfo(): Camera.CameraInfo? {
        if (cameraId >= Camera.getNumberOfCameras()) return null
        val info = Camera.CameraInfo()
        Camera.getCameraInfo(cameraId, info)
        return info
    }

    /** The screen's turn from its natural position, in degrees. */
    private fun screenDegrees(): Int = when (windowManager.defaultDisplay.rotation) {
        Surface.ROTATION_90 -> 90
        Surface.ROTATION_180 -> 180
        Surface.ROTATION_270 -> 270
        else -> 0
    }

    /**
     * The preview's turn that shows the sensor's image upright on the screen. The front camera's
     * preview is mirrored, so its turn is counted the other way.
     */
    private fun displayOrientation(): Int {
        val info = cameraInfo() ?: return 0
        val degrees = screenDegrees()
        return if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            (360 - (info.orientation + degrees) % 360) % 360
        } else {
            (info.orientation - degrees + 360) % 360
        }
    }

    /** The turn written into the JPEG so the photo stands as the screen did. */
    private fun pictureRotation(): Int {
        val info = cameraInfo() ?: return 0
        val degrees = screenDegrees()
        return if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            (info.orientation + degrees) % 360
        } else {
            (info.orientation - degrees + 360) % 360
        }
    }

    companion object {
        /** Shows or hides the row of camera settings (flash, camera switch) over the preview. */
        fun showMenu(activity: CameraActivity) {
            val menu = activity.findViewById<View>(R.id.ll_camera_menu)
            menu.visibility = if (menu.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
    }
}
