/*
 * Renders a string as a square black-and-white QR code bitmap. ZXing encodes the content into a
 * BitMatrix at the requested pixel size, the matrix is copied into an ARGB pixel array, and that
 * array becomes the bitmap. createQrCode uses a fixed 500-pixel side. Encoding failures return
 * null.
 */
package com.cyredor.vellavio.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class QrCodeUtils {
    /**
     * 生成二维码
     */
    public static Bitmap createQrCode(String content) {
        return createQrCodeWithSize(content, 500);
    }

    public static Bitmap createQrCodeWithSize(String content, int size) {
        try {
            // 设置二维码参数
            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
            // UTF-8 lets non-ASCII content encode correctly. Level H is the highest error
            // correction level, and MARGIN 1 keeps the quiet zone to one module.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");  // 字符编码
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);  // 容错级别
            hints.put(EncodeHintType.MARGIN, 1);  // 边距

            QRCodeWriter qrCodeWriter = new QRCodeWriter();
            // The matrix is requested at exactly size by size pixels, so the loops below can index
            // it directly without any scaling.
            BitMatrix bitMatrix = qrCodeWriter.encode(content, BarcodeFormat.QR_CODE, size, size, hints);

            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Pixels are stored row-major at y * size + x, which matches the stride of
                        // size passed to setPixels.
                        pixels[y * size + x] = Color.BLACK;
                    } else {
                        pixels[y * size + x] = Color.WHITE;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            // Callers must handle null, which is returned when ZXing cannot encode the content.
            return null;
        }
    }
}
