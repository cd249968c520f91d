// Stand-in for the FitCloud watch SDK. The watch is a device; this stand-in answers from the simulated
// watch (simwatch.SimulatedWatch). Written from the app's calls alone.
package com.htsmart.wristband2.dial;

import android.graphics.Bitmap;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Writes a custom dial file: a dial style's file (as the dial store serves it) with the wearer's
 * background and the dial's preview put in. The layout, little-endian:
 * <pre>
 * "DIAL", format version u8 (FORMAT_VERSION), flags u8 (bit 0: extended GUI), position u8, 0 u8
 * style file length i32, the style file
 * background width u16, height u16, PNG length i32, PNG
 * preview width u16, height u16, PNG length i32, PNG
 * </pre>
 */
public class DialWriter {
    /** The version of the layout above, as a watch's DialBinInfo names the one it reads. */
    public static final String FORMAT_VERSION = "1";
    private static final byte[] MAGIC = "DIAL".getBytes(StandardCharsets.US_ASCII);

    private final File styleFile;
    private final Bitmap background;
    private final Bitmap preview;
    private final DialDrawer.Position position;
    private final boolean extGUI;
    private File copyFile;
    private boolean autoScalePreview;

    public DialWriter(File styleFile, Bitmap background, Bitmap preview, DialDrawer.Position position, boolean extGUI) {
        this.styleFile = styleFile;
        this.background = background;
        this.preview = preview;
        this.position = position;
        this.extGUI = extGUI;
    }

    /** Writes the dial to [copyFile] and leaves the style file as it is; otherwise the style file is replaced. */
    public void setCopyFile(File copyFile) {
        this.copyFile = copyFile;
    }

    /** A preview larger than the background is scaled down to fit it, keeping its proportions. */
    public void setAutoScalePreview(boolean autoScalePreview) {
        this.autoScalePreview = autoScalePreview;
    }

    /** Writes the dial file and returns it. */
    public File execute() throws IOException {
        if (background == null || preview == null) throw new IOException("no dial pictures");
        byte[] style = Files.readAllBytes(styleFile.toPath());
        Bitmap shown = autoScalePreview ? fit(preview, background.getWidth(), background.getHeight()) : preview;
        File target = copyFile != null ? copyFile : styleFile;
        File parent = target.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) throw new IOException("cannot make " + parent);
        try (OutputStream out = new FileOutputStream(target)) {
            ByteBuffer header = ByteBuffer.allocate(MAGIC.length + 8).order(ByteOrder.LITTLE_ENDIAN);
            header.put(MAGIC);
            header.put((byte) Integer.parseInt(FORMAT_VERSION));
            header.put((byte) (extGUI ? 1 : 0));
            header.put((byte) position.ordinal());
            header.put((byte) 0);
            header.putInt(style.length);
            out.write(header.array());
            out.write(style);
            writePicture(out, background);
            writePicture(out, shown);
        }
        return target;
    }

    private static void writePicture(OutputStream out, Bitmap bitmap) throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, png)) throw new IOException("cannot encode picture");
        ByteBuffer header = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
        header.putShort((short) bitmap.getWidth());
        header.putShort((short) bitmap.getHeight());
        header.putInt(png.size());
        out.write(header.array());
        png.writeTo(out);
    }

    private static Bitmap fit(Bitmap bitmap, int width, int height) {
        if (bitmap.getWidth() <= width && bitmap.getHeight() <= height) return bitmap;
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }
}
