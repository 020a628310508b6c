/*
 * Stand-in for Nokia's UI API com.nokia.mid.ui.DirectGraphics, which no registry serves: only
 * drawPixels for short ARGB4444 pixels (format 4444) with no manipulation, as BitmapFont calls
 * it. It widens each pixel to ARGB8888 and draws them as an RGB image through the MIDP Graphics
 * (MicroEmulator's Graphics.drawRGB draws every pixel opaque, so it is not used).
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DirectGraphics {

    private final Graphics g;

    DirectGraphics(Graphics g) {
        this.g = g;
    }

    /**
     * Draws width x height pixels, row r starting at pixels[offset + r * scanlength], with the
     * top left at (x, y). With transparency on, a pixel's 4-bit alpha is kept (0 is not drawn);
     * with it off every pixel is opaque.
     */
    public void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength,
            int x, int y, int width, int height, int manipulation, int format) {
        if (format != 4444 || manipulation != 0) {
            throw new IllegalArgumentException("only format 4444 with no manipulation");
        }
        int[] argb = new int[width * height];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int p = pixels[offset + row * scanlength + col];
                int a = transparency ? (p >> 12 & 0xF) * 0x11 : 0xFF;
                argb[row * width + col] = a << 24 | (p >> 8 & 0xF) * 0x110000
                        | (p >> 4 & 0xF) * 0x1100 | (p & 0xF) * 0x11;
            }
        }
        if (width > 0 && height > 0) {
            Image image = Image.createRGBImage(argb, width, height, true);
            g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }
}
