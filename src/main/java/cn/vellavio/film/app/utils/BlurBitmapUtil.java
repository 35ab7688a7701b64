/*
 * Blurs a mutable ARGB_8888 copy of the source with two box-blur passes, rows first and then
 * columns. Each output pixel is the average of a (2r+1)-square around it, clipped at the image
 * edges, and the source stays unchanged.
 */
package cn.vellavio.film.app.utils;

import android.content.Context;
import android.graphics.Bitmap;

/** Blurs a bitmap (box blur of the given radius, run horizontally then vertically). */
public class BlurBitmapUtil {
    public static Bitmap fastblur(Context context, Bitmap source, int radius) {
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // The vertical pass reads the horizontal pass's output, which makes the two passes
        // together a square window.
        pixels = pass(pixels, w, h, radius, true);
        pixels = pass(pixels, w, h, radius, false);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static int[] pass(int[] in, int w, int h, int r, boolean horizontal) {
        int[] out = new int[in.length];
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the line's ends: with r = 2, i = 0 averages k = 0..2,
                // so n = 3; with r = 0, each pixel is copied as it is.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    // The unsigned shift keeps alpha in 0..255 instead of sign-extending the top
                    // byte.
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                int index = horizontal ? line * w + i : i * w + line;
                // Integer division truncates each channel average, so every channel stays within
                // 0..255.
                out[index] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
        return out;
    }
}
