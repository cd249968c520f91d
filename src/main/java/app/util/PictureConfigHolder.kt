package app.util

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

/** How the picture picker loads its images: with Glide, one shared engine. */
class PictureConfigHolder(@Suppress("UNUSED_PARAMETER") unused: Any?) : ImageEngine {

    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }

    override fun loadImage(
        context: Context, url: String, imageView: ImageView, longImageView: SubsamplingScaleImageView?,
        callback: OnImageCompleteCallback?
    ) {
        Glide.with(context).load(url).into(imageView)
    }

    override fun loadFolderImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).override(THUMB, THUMB).centerCrop().into(imageView)
    }

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).override(THUMB, THUMB).centerCrop().into(imageView)
    }

    companion object {
        private const val THUMB = 200

        @get:JvmName("sharedInstance")
        @set:JvmName("putSharedInstance")
        var instance: PictureConfigHolder? = null
            get() {
                if (field == null) field = PictureConfigHolder(null)
                return field
            }

        /** The shared engine, made on first use. */
        @JvmStatic
        fun getInstance(): PictureConfigHolder? = instance ?: PictureConfigHolder(null).also { instance = it }
    }
}
