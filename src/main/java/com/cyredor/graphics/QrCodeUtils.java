package com.cyredor.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** QR code images for the share screen: the code in a colour with a logo in the middle, and saving
 *  an image to a file. */
public final class QrCodeUtils {
    private QrCodeUtils() {
    }

    /** A square code of the given width, its dark modules in the colour, the logo centred on it. */
    public static Bitmap createQrCode(String content, int width, Bitmap logo, int color) {
        Bitmap code = com.cyredor.vellavio.utils.QrCodeUtils.createQrCodeWithSize(content, width)
                .copy(Bitmap.Config.ARGB_8888, true);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.getPixel(x, y) == Color.BLACK) {
                    code.setPixel(x, y, color);
                }
            }
        }
        if (logo != null) {
            new Canvas(code).drawBitmap(logo, (code.getWidth() - logo.getWidth()) / 2f,
                    (code.getHeight() - logo.getHeight()) / 2f, null);
        }
        return code;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /** Writes the image as PNG to the file (replacing it); true when it was written. */
    public static boolean saveBitmap(Context context, Bitmap bitmap, File file) {
        if (bitmap == null) {
            return false;
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
