/*
 * An image engine for the picture picker that routes each kind of load through Glide. Grid cells
 * and folder covers get small centre-cropped thumbnails. The preview load decodes a bitmap first,
 * then shows it either in the plain view or, when it is a long image, in the subsampling view, and
 * it drives the loading indicator through the callback. The companion keeps one engine, made when
 * it is first read.
 */
package app.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.ImageViewTarget
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.tools.MediaUtils
import com.luck.picture.lib.widget.longimage.ImageSource
import com.luck.picture.lib.widget.longimage.ImageViewState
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
        // Loading as a bitmap gives the picture's width and height, which decide whether it is
        // shown as a long image.
        Glide.with(context).asBitmap().load(url).into(object : ImageViewTarget<Bitmap>(imageView) {
            override fun onLoadStarted(placeholder: Drawable?) {
                super.onLoadStarted(placeholder)
                callback?.onShowLoading()
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                callback?.onHideLoading()
            }

            override fun setResource(resource: Bitmap?) {
                if (resource == null) return
                callback?.onHideLoading()
                // Without a long image view, every picture goes to the plain view.
                if (longImageView != null && MediaUtils.isLongImg(resource.width, resource.height)) {
                    longImageView.visibility = View.VISIBLE
                    imageView.visibility = View.GONE
                    longImageView.setImage(ImageSource.cachedBitmap(resource), ImageViewState(0f, PointF(0f, 0f), 0))
                } else {
                    // Each branch sets both views' visibility, so a view shown for an earlier
                    // picture is hidden for this one.
                    longImageView?.visibility = View.GONE
                    imageView.visibility = View.VISIBLE
                    imageView.setImageBitmap(resource)
                }
            }
        })
    }

    override fun loadFolderImage(context: Context, url: String, imageView: ImageView) {
        // Both thumbnail kinds are decoded at 200 x 200 and centre-cropped.
        Glide.with(context).load(url).override(THUMB, THUMB).centerCrop().into(imageView)
    }

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).override(THUMB, THUMB).centerCrop().into(imageView)
    }

    companion object {
        private const val THUMB = 200

        /**
         * The renamed accessors keep the property's Java getter from clashing with the
         * getInstance() function declared below.
         */
        @get:JvmName("sharedInstance")
        @set:JvmName("putSharedInstance")
        var instance: PictureConfigHolder? = null
            get() {
                // The getter makes the engine on the first read, so callers of the property never
                // see null.
                if (field == null) field = PictureConfigHolder(null)
                return field
            }

        /** The shared engine, made on first use. */
        @JvmStatic
        fun getInstance(): PictureConfigHolder? = instance ?: PictureConfigHolder(null).also { instance = it }
    }
}
