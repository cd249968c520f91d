/*
 * Builds a custom dial file from a local image and sends it to the watch. It marks the dial send
 * as active and fetches the dial's custom style info on the IO dispatcher. It then downloads the
 * style bins and creates a custom dial bin from that download. Next it decodes the image at
 * filePath, downsampled toward the dial size, and draws a background and a preview with
 * DialDrawer. DialWriter combines them into a new file, which is handed to sendDialFile. Any
 * exception posts a failed DIAL_SEND_END and cancels the receiving scope.
 */
package app.device.sync

import app.device.sync.DialState as FitCloudManager

import android.graphics.BitmapFactory
import app.dial.fitcloud.CopyDialBinTask
import app.dial.fitcloud.GetDialCustomInfoTask
import app.event.MessageEvent
import app.util.AppLogger
import com.conekt.nimble.R
import com.htsmart.wristband2.bean.DialBinInfo
import com.htsmart.wristband2.dial.DialDrawer
import com.htsmart.wristband2.dial.DialWriter
import com.dradanor.orunningplus.OSportApplciation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus as Analytics
import java.io.File

suspend fun CoroutineScope.sendLocalDial(
	dialBinInfo: DialBinInfo,
	fitCloudManager: FitCloudManager,
	filePath: String,
) {
	try {
		fitCloudManager.isSendingDial = true
		val dialStyles = withContext(Dispatchers.IO) { GetDialCustomInfoTask(fitCloudManager.dialDownloader).getDialCustomInfo() }
		// 下载表盘
		val lastCacheDir = fitCloudManager.dialDownloader.downloadStyleBins(dialStyles)
		AppLogger.logger.log("FitCloud 下载表盘2 $lastCacheDir")
		val fitDialPath: File = withContext(Dispatchers.IO) { CopyDialBinTask(lastCacheDir).createCustomDialBin() }
		AppLogger.logger.log("FitCloud 下载表盘 ${fitDialPath.absolutePath}")
		val dialShape = dialBinInfo.getShape()
		// If the dial has no shape, the whole block is skipped and nothing is sent or posted.
		dialShape?.let {
			val file = filePath
			val dialWidth = dialShape.width()
			val dialHeight = dialShape.height()
			val options = BitmapFactory.Options()
			// The first decode with inJustDecodeBounds set only fills outWidth and outHeight, so
			// the size is known before any pixels are loaded.
			options.inJustDecodeBounds = true
			BitmapFactory.decodeFile(file, options)
			val width = options.outWidth
			val height = options.outHeight
			options.inSampleSize = 1
			// Only the longer side is compared with its dial dimension, using integer division.
			// For example, a 1000x800 image on a 240-wide dial gives inSampleSize 4. Images no
			// larger than the dial stay at 1.
			if (width > height) {
				if (width > dialWidth) {
					options.inSampleSize = width / dialWidth
				}
			} else {
				if (height > dialHeight) {
					options.inSampleSize = height / dialHeight
				}
			}
			options.inJustDecodeBounds = false
			val bitmap = BitmapFactory.decodeFile(file, options)
			val previewBg =
				BitmapFactory.decodeResource(OSportApplciation.getContext().resources, R.mipmap.dial_style1)
			val position = DialDrawer.Position.TOP
			val scaleType = DialDrawer.ScaleType.CENTER
			val drawBg = DialDrawer.createDialBackground(bitmap, dialShape, scaleType)
			val drawPreview = DialDrawer.createDialPreview(
				bitmap,
				previewBg,
				dialShape,
				scaleType,
				position,
				800,
				dialShape.width(),
				dialShape.height()
			)
			// Without a wristband config, the drawn images are discarded and no dial is written or
			// sent.
			val wristbandConfig = FitCloudManager.client().getWristbandConfig() ?: return@let
			val dialWriter = DialWriter(
				fitDialPath,
				drawBg,
				drawPreview,
				position,
				wristbandConfig.getWristbandVersion().isExtGUI()
			)
			// The writer is given a temp_-prefixed file beside the dial bin as its copy target.
			dialWriter.setCopyFile(File(fitDialPath.parent, "temp_" + fitDialPath.name))
			dialWriter.setAutoScalePreview(true)
			val newDialFile = dialWriter.execute()
			val dialPath = newDialFile.absolutePath
			AppLogger.logger.log("开始发送表盘 $dialPath")
			fitCloudManager.sendDialFile(true, dialPath)
		}
	} catch (e: Exception) {
		// Failures from any step, including the IO tasks, end here. The UI is told the send
		// failed, and the scope running this function is cancelled.
		Analytics.getDefault().post(MessageEvent("DIAL_SEND_END", false))
		cancel()
	}
}
