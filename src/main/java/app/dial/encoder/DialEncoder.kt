/*
 * Builds the binary parts of a watch-face file in memory: a byte cache that starts with a 64-byte
 * blank header followed by the preview image, and a separate growing run of 48-byte component
 * records. loadNumberImages appends ten digit images plus a 136-byte lookup map to the cache and
 * remembers where that map starts. addDialItem and appendSpinItem then emit records that point at
 * cache offsets. All records share one running sequence counter, so their order follows the order
 * of calls. addDialItem needs a prior loadNumberImages for the same dial kind.
 */
package app.dial.encoder

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.dial.design.DialFileBuilder
import app.support.bytes.bitmapToBytes
import app.support.bytes.toAlpha
import app.support.bytes.toBytes
import app.support.bytes.toRgb565
import app.support.image.AvatarRenderer
import com.dradanor.orunningplus.OSportApplciation
import java.io.IOException

class DialEncoder(previewBitmap: Bitmap, private val screenWidth: Int, private val screenHeight: Int,private val deviceModel:String?) {

    /**
     * Running record number shared by every append method; only its low byte is written, so the
     * 257th record gets 0 again.
     */
    private var sequence = 0x00
    private var ratio = 0
    private var normalTableLength:Int = 0
    private var variableTableLength:Int = 0
    private var reserved:Int = 0
    private var handleFlag:Int = 0x01
    /**
     * Size of the blank header that the init block reserves at the front of dataCache; the preview
     * image starts right after it.
     */
    private var headOffset = 0x40
    /**
     * Copy of the 136-byte digit map from the last loadNumberImages call with isSimpleDial false;
     * the variable table below takes the isSimpleDial true case.
     */
    private val normalTable:ByteArray = ByteArray(136)
    private val variableTable:ByteArray = ByteArray(136)
    private var commands:ByteArray = ByteArray(0)
    /**
     * Image byte cache; every image is appended at the cache's previous size, so that size is the
     * image's offset.
     */
    private var dataCache:ByteArray = ByteArray(headOffset)
    private var pointerWidth:Int = 0
    private var pointerHigh:Int = 0
    /**
     * Two bytes per preview pixel, e.g. a 100×100 preview gives 20000.
     */
    private var PROFILE_LEN:Int = 0


    /**
     * Lays out dataCache as 64 zero bytes followed by the preview bitmap's bytes, growing the
     * array by copy.
     */
    init {
        pointerWidth = previewBitmap.width
        pointerHigh = previewBitmap.height
        PROFILE_LEN = pointerWidth * pointerHigh * 2
        val imageCache = bitmapToBytes(previewBitmap)
        val tmpCache = dataCache
        dataCache = ByteArray(dataCache.size + imageCache.size)
        System.arraycopy(tmpCache, 0, dataCache, 0, tmpCache.size)
        System.arraycopy(imageCache, 0, dataCache, headOffset, imageCache.size)
    }

    /**
     * 获取固定表盘的指针配置表
     */
    fun getDialPointerConfig() = if (screenWidth == 360 && screenHeight == 360)
        /**
         * Table chosen by exact screen size: 360×360 and 240×240 have their own lists, and every
         * other size falls to the last list.
         */
        listOf(DialPointerBean(168,77,168,39,177,14,171,171),DialPointerBean(168,77,168,38,177,12,171,171),DialPointerBean(168,77,168,38,176,12,171,171),DialPointerBean(171,47,171,16,176,16,169,169),DialPointerBean(169,69,169,19,177,13,172,172),DialPointerBean(168,78,168,28,171,23,172,172))
    else if (screenWidth ==240 && screenHeight == 240)
        listOf(DialPointerBean(110,36,110,13,112,6,112,112),DialPointerBean(114,36,114,8,113,3,112,112),DialPointerBean(110,26,110,8,117,3,112,112),DialPointerBean(108,36,108,16,113,2,113,113),DialPointerBean(110,32,110,3,113,1,111,111),DialPointerBean(108,29,108,7,117,1,112,112))
    else
        listOf(DialPointerBean(112,56,112,27,117,15,108,108),DialPointerBean(112,58,112,27,117,17,108,108),DialPointerBean(112,56,112,27,117,15,108,108),DialPointerBean(113,56,113,27,117,15,106,106),DialPointerBean(111,56,111,27,117,15,107,107),DialPointerBean(110,56,110,27,113,15,107,107))

    /**
     * Appends a kind-0 record for a static image: 48 bytes pre-filled with 0xFF, with only the
     * fields below overwritten.
     */
    private fun appendFixedData(dialItemBean: DialItemBean, b: Boolean) {
        var rowX = dialItemBean.rowX
        var rowY = dialItemBean.rowY
        // On a 228×228 screen every position is shifted by (+6, +12) before encoding; the other
        // two record builders do the same.
        if (screenWidth == 228 && screenHeight == 228) {
            rowX += 6
            rowY += 12
        }
        val imageOffset = dialItemBean.startPosition
        val w = dialItemBean.width
        val h = dialItemBean.high
        val componentType = dialItemBean.itemType.ordinal
        val bytes1: ByteArray = ByteArray(48)
        for (i in bytes1.indices) {
            bytes1[i] = 0xFF.toByte()
        }
        // Byte 0 is the record kind: 0 here, 1 for variable data and 2 for a spin pointer.
        bytes1[0] = 0x00.toByte()
        bytes1[1] = (sequence++ and 0xFF).toByte()
        bytes1[2] = (componentType and  0xFF).toByte()
        bytes1[3] = (componentType shr 8 and 0xFF).toByte()
        // Multi-byte fields are little-endian; e.g. rowX 300 becomes bytes 0x2C, 0x01.
        bytes1[4] = (rowX and 0xFF).toByte()
        bytes1[5] = (rowX shr 8 and 0xFF).toByte()
        bytes1[6] = (rowY and 0xFF).toByte()
        bytes1[7] = (rowY shr 8 and 0xFF).toByte()

        when(deviceModel){
            "100"->{
                // Byte 26 is only set when deviceModel is "100"; otherwise it keeps the 0xFF fill.
                bytes1[26] = if(b)  (255 and 0xFF).toByte() else (1 and 0xFF).toByte()
            }
        }

        bytes1[28] = (w and 0xFF).toByte()
        bytes1[29] = (w shr 8 and 0xFF).toByte()
        bytes1[30] = (h and 0xFF).toByte()
        bytes1[31] = (h shr 8 and 0xFF).toByte()
        // The image offset is written starting at byte 32, right after width and height.
        val offsetCache = imageOffset.toBytes()
        System.arraycopy(offsetCache, 0, bytes1, 32, offsetCache.size)
        // Grows commands by a full copy and places the new record at the old end, so records stay
        // in call order.
        val tmpDataBuf = commands
        commands = ByteArray(commands.size + bytes1.size)
        System.arraycopy(tmpDataBuf, 0, commands, 0, tmpDataBuf.size)
        System.arraycopy(bytes1, 0, commands, tmpDataBuf.size, bytes1.size)
    }


    /**
     * 添加旋转指针配置项到数据缓存
     * @param spinItem DialItemBean
     */
    fun appendSpinItem(spinItem: DialItemBean) {
        val rowX = spinItem.rowX
        val rowY = spinItem.rowY
        var config_rowX = spinItem.spinCenterX
        var config_rowY = spinItem.spinCenterY
        val offset = spinItem.startPosition
        val pointerWidth = spinItem.width
        val pointerHighth = spinItem.high
        val componentType = spinItem.itemType.ordinal

        // Unlike the other builders, the 228×228 shift applies to the rotation centre only, not to
        // rowX/rowY.
        if (screenWidth == 228 && screenHeight == 228) {
            config_rowX += 6
            config_rowY += 12
        }

        val bytes1= ByteArray(48)

        for (i in bytes1.indices) {
            bytes1[i] = 0xFF.toByte()
        }

        //指针基础配置
        bytes1[0] = 0x02.toByte()
        bytes1[1] = (sequence++ and 0xFF).toByte()
        bytes1[2] = (componentType and 0xFF).toByte()
        bytes1[3] = (componentType shr 8 and 0xFF).toByte()
        bytes1[4] = (rowX and 0xFF).toByte()
        bytes1[5] = (rowX shr 8 and 0xFF).toByte()
        bytes1[6] = (rowY and 0xFF).toByte()
        bytes1[7] = (rowY shr 8 and 0xFF).toByte()

        when(deviceModel){
            "100"->{
                bytes1[26] = (1 and 0xFF).toByte()
            }
        }

        bytes1[28] = (pointerWidth and 0xFF).toByte()
        bytes1[29] = (pointerWidth shr 8 and 0xFF).toByte()
        bytes1[30] = (pointerHighth and 0xFF).toByte()
        bytes1[31] = (pointerHighth shr 8 and 0xFF).toByte()

        val offsetBytes = offset.toBytes()
        System.arraycopy(offsetBytes, 0, bytes1, 32, offsetBytes.size)

        //写入指针的配置项
        bytes1[36] = (config_rowX and 0xFF).toByte()
        // Rotation centre x/y go into bytes 36–39, after the offset written at byte 32.
        bytes1[37] = (config_rowX shr 8 and 0xFF).toByte()

        bytes1[38] = (config_rowY and 0xFF).toByte()
        bytes1[39] = (config_rowY shr 8 and 0xFF).toByte()
        val tmpDataBuf = commands
        commands = ByteArray(commands.size + bytes1.size)

        System.arraycopy(tmpDataBuf, 0, commands, 0, tmpDataBuf.size)

        System.arraycopy(bytes1, 0, commands, tmpDataBuf.size, bytes1.size)
    }

    /**
     * Appends a kind-1 record for a digit-driven component; b sets the flag at byte 34, and b2
     * picks 2 or 1 for byte 26 when deviceModel is "100".
     */
    private fun appendVariableData(item: DialItemBean, b: Boolean, b2:Boolean) {
        var rowX = item.rowX
        var rowY = item.rowY
        if (screenWidth == 228 && screenHeight == 228) {
            rowX += 6
            rowY += 12
        }
        val startPosition = item.startPosition
        val imageCount = item.variableImageCount
        val componentType = item.itemType.ordinal

        val bytes1= ByteArray(48)
        for (i in bytes1.indices) {
            bytes1[i] = 0xFF.toByte()
        }

        bytes1[0] = 0x01.toByte()
        bytes1[1] = (sequence++ and 0xFF).toByte()
        bytes1[2] = (componentType and 0xFF).toByte()
        bytes1[3] = (componentType shr 8 and 0xFF).toByte()
        bytes1[4] = (rowX and 0xFF).toByte()
        bytes1[5] = (rowX shr 8 and 0xFF).toByte()
        bytes1[6] = (rowY and 0xFF).toByte()
        bytes1[7] = (rowY shr 8 and 0xFF).toByte()

        when(deviceModel){
            "100"->{
                bytes1[26] = if(b2) (2 and 0xFF).toByte() else (1 and 0xFF).toByte()
            }
        }
        // Only the low byte of the image count is stored.
        bytes1[27] = (imageCount and 0xFF).toByte()

        val index = startPosition.toBytes()
        // For variable records the offset sits at byte 28, where fixed records keep width/height.
        System.arraycopy(index, 0, bytes1, 28, index.size)
        val color = item.textColor
        // A colour of 0 leaves bytes 32–33 at 0xFF; otherwise the low 16 bits are stored
        // little-endian, since toByte() drops everything above bits 8–15.
        if (color != 0) {
            bytes1[32] = (color and 0xFF).toByte()
            bytes1[33] = (color shr 8).toByte()
        }

        //写入指针的配置项
        if (b) {
            bytes1[34] = 0x01.toByte()
        }

        val tmpDataBuf = commands
        commands = ByteArray(commands.size + bytes1.size)
        System.arraycopy(tmpDataBuf, 0, commands, 0, tmpDataBuf.size)
        System.arraycopy(bytes1, 0, commands, tmpDataBuf.size, bytes1.size)
    }

    /**
     * 添加可变数字
     */
    fun addDialItem(itemType: DialFileBuilder.ItemType, isSimpleDial: Boolean, rowX: Int, rowY: Int) {
        // The stored table length is the dataCache offset at which loadNumberImages placed the
        // digit map, so the record points at that map.
        val ref: Int = if (isSimpleDial) variableTableLength else normalTableLength
        // Still zero means loadNumberImages has not run for this dial kind.
        if (ref == 0) {
            throw Exception("未设置数字表盘可变图片‘时’或‘分’")
        }
        val dialItemBean = DialItemBean(itemType, ref, rowX, rowY)
        dialItemBean.variableImageCount = 0x11
        appendVariableData(dialItemBean, false, false)
    }

    /**
     * 加载
     */
    @Throws(IOException::class)
    fun loadNumberImages(isSimpleDial: Boolean,radius:Int,numW:Int,numH:Int) {
        handleFlag = 0x0
        var index: Int
        // 136 bytes pre-filled with 0xFF; ten 8-byte digit entries use the first 80, and the rest
        // stays 0xFF.
        val mapInfo :ByteArray = ByteArray(136){0xFF.toByte()}

        var w: Int
        var h: Int
        for (b in 0..9) {
            // Each digit owns 8 map bytes; e.g. digit 3 uses bytes 24–31.
            index = b * 8
            val offset = dataCache.size
            // Loads the asset named number_0.png … number_9.png through the application context.
            val open = OSportApplciation.getContext().getAssets().open(String.format("dialItem/number_%s.png", b))
            var bitmap = open.use { BitmapFactory.decodeStream(it) }
            if(radius!=0){
                bitmap = AvatarRenderer.toRoundCorner(bitmap,radius)
            }
            val cutW = bitmap.width
            val cutH = bitmap.height
            w = numW
            h = numH
            val scaleMatrix = android.graphics.Matrix()
            // Separate x and y factors stretch the source to exactly numW×numH, ignoring its
            // aspect ratio.
            val scaleW = w.toFloat() / cutW
            val scaleH = h.toFloat() / cutH
            scaleMatrix.postScale(scaleW, scaleH)
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, cutW, cutH, scaleMatrix, true)
            // Width and height are read back from the scaled bitmap, so the map records its real
            // size.
            w = bitmap.width
            h = bitmap.height
            // For deviceModel "100" each digit is stored as an RGB565 block followed directly by
            // its alpha block; other models use bitmapToBytes.
            if(deviceModel=="100"){
                val rgb565:ByteArray = bitmap.toRgb565()
                val alpha:ByteArray = bitmap.toAlpha()
                val tmpCache = dataCache
                dataCache = ByteArray(tmpCache.size + rgb565.size + alpha.size)
                System.arraycopy(tmpCache, 0, dataCache, 0, tmpCache.size)
                System.arraycopy(rgb565, 0, dataCache, offset, rgb565.size)
                System.arraycopy(alpha, 0, dataCache, offset + rgb565.size, alpha.size)
            }else{
                val imageCache: ByteArray = bitmapToBytes(bitmap)
                val tmpCache = dataCache
                dataCache = ByteArray(tmpCache.size + imageCache.size)
                System.arraycopy(tmpCache, 0, dataCache, 0, tmpCache.size)
                System.arraycopy(imageCache, 0, dataCache, offset, imageCache.size)
            }


            // Entry layout: width (2 bytes LE), height (2 bytes LE), then the image offset from
            // byte 4.
            mapInfo[index] = (w and 0xFF).toByte()
            mapInfo[index + 1] = (w shr 8 and 0xFF).toByte()
            mapInfo[index + 2] = (h and 0xFF).toByte()
            mapInfo[index + 3] = (h shr 8 and 0xFF).toByte()


            val intArray = offset.toBytes()
            System.arraycopy(intArray, 0, mapInfo, index + 4, intArray.size)

        }

        // The map is appended right after the last digit image, so this size becomes its offset.
        val nextLen: Int = dataCache.size
        if (isSimpleDial) {
            // Calling again for the same kind replaces the table and length with the newer map;
            // the older images stay in dataCache.
            System.arraycopy(mapInfo, 0, variableTable, 0, 0x88)
            variableTableLength = nextLen
        } else {
            System.arraycopy(mapInfo, 0, normalTable, 0, 0x88)
            normalTableLength = nextLen
        }
        val tmpCache = dataCache
        dataCache = ByteArray(tmpCache.size + mapInfo.size)
        System.arraycopy(tmpCache, 0, dataCache, 0, tmpCache.size)
        System.arraycopy(mapInfo, 0, dataCache, nextLen, mapInfo.size)
    }

    /**
     * startPosition is the offset written into the record; the var fields are optional and default
     * to 0.
     */
    data class DialItemBean(val itemType: DialFileBuilder.ItemType, val startPosition:Int, val rowX:Int, val rowY:Int, var width:Int=0, var high:Int=0, var spinCenterX: Int=0,var spinCenterY: Int=0,var textColor:Int = 0,var variableImageCount:Int=0)

    /**
     * Eight coordinates for the hour, minute and second hands and the centre, as x/y pairs.
     */
    data class DialPointerBean(val hourRowX:Int,val hourRowY:Int,val minuteRowX:Int,val minuteRowY:Int,val secondRowX:Int,val secondRowY:Int,val centerRowX:Int,val centerRowY:Int)
}
