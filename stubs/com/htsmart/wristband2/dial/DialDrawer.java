// Stand-in for the FitCloud watch SDK. The watch is a device; this stand-in answers from the simulated
// watch (simwatch.SimulatedWatch). Written from the app's calls alone.
package com.htsmart.wristband2.dial;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/** Draws a custom dial's pictures from the wearer's image, at the watch screen's size. */
public final class DialDrawer {

    /** Where the time goes on the dial. */
    public enum Position {
        /** Across the top, centred. */
        TOP
    }

    /** How the wearer's image fills the screen. */
    public enum ScaleType {
        /** Scaled to cover the screen, cut to it around the image's centre. */
        CENTER
    }

    private DialDrawer() {
    }

    /** The dial's background: [image] filling a [shape]-sized picture as [scaleType] says. */
    public static Bitmap createDialBackground(Bitmap image, DialShape shape, ScaleType scaleType) {
        if (shape == null) throw new IllegalArgumentException("no dial shape");
        return fill(image, shape.width(), shape.height(), scaleType);
    }

    /**
     * The picture the watch lists the dial by, [width] x [height]: the background filled as
     * [scaleType] says, with [style] (the look of the time, drawn for a screen [styleBaseWidth]
     * pixels wide) scaled to the picture's width and put at [position].
     */
    public static Bitmap createDialPreview(Bitmap image, Bitmap style, DialShape shape, ScaleType scaleType,
                                           Position position, int styleBaseWidth, int width, int height) {
        if (shape == null) throw new IllegalArgumentException("no dial shape");
        if (width <= 0 || height <= 0) throw new IllegalArgumentException("preview size " + width + "x" + height);
        Bitmap preview = fill(image, width, height, scaleType);
        if (style == null) return preview;
        if (styleBaseWidth <= 0) throw new IllegalArgumentException("style base width " + styleBaseWidth);
        float scale = (float) width / styleBaseWidth;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // TOP, the one position there is: centred across, against the top edge.
        matrix.postTranslate((width - style.getWidth() * scale) / 2f, 0f);
        new Canvas(preview).drawBitmap(style, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return preview;
    }

    private static Bitmap fill(Bitmap image, int width, int height, ScaleType scaleType) {
        if (image == null) throw new IllegalArgumentException("no image");
        if (image.getWidth() <= 0 || image.getHeight() <= 0) throw new IllegalArgumentException("empty image");
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // CENTER, the one scale type there is: cover the picture, centred.
        float scale = Math.max((float) width / image.getWidth(), (float) height / image.getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate((width - image.getWidth() * scale) / 2f, (height - image.getHeight() * scale) / 2f);
        new Canvas(out).drawBitmap(image, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }
}
