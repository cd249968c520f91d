// Stand-in for the FitCloud watch SDK. The watch is a device; this stand-in answers from the simulated
// watch (simwatch.SimulatedWatch). Written from the app's calls alone.
package com.htsmart.wristband2.dial;

/** A watch screen's size; its code ([lcd]) is its place in the list of screens this SDK knows. */
public final class DialShape {
    /** {width, height} by code. */
    private static final int[][] SCREENS = {
            {240, 240}, {240, 280}, {240, 296}, {280, 280}, {320, 380}, {360, 360}, {368, 448},
            {390, 450}, {410, 502}, {454, 454}, {466, 466},
    };

    private final int lcd;
    private final int width;
    private final int height;

    private DialShape(int lcd, int width, int height) {
        this.lcd = lcd;
        this.width = width;
        this.height = height;
    }

    /** The screen of code [lcd], or null for a code this SDK does not know. */
    public static DialShape of(int lcd) {
        if (lcd < 0 || lcd >= SCREENS.length) return null;
        return new DialShape(lcd, SCREENS[lcd][0], SCREENS[lcd][1]);
    }

    /** The code of a [width] x [height] screen, or -1 for a screen this SDK does not know. */
    public static int lcdOf(int width, int height) {
        for (int i = 0; i < SCREENS.length; i++) {
            if (SCREENS[i][0] == width && SCREENS[i][1] == height) return i;
        }
        return -1;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    @Override
    public String toString() {
        return "DialShape(lcd=" + lcd + ", " + width + "x" + height + ")";
    }
}
