/*
 * Checks QrCodeUtils.createQrCodeWithSize by decoding its bitmap back with the ZXing reader, and
 * checks that content too long for a QR code gives null.
 */
package com.cyredor.vellavio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QrCodeUtilsTest {

    @Test
    public void shareQrCodeReadsBackItsLink() throws Exception {
        String link = "https://share.example/invite?code=ABC123";
        Bitmap bitmap = QrCodeUtils.createQrCodeWithSize(link, 300);
        // The ARGB pixels are copied out for RGBLuminanceSource, with a stride equal to the
        // 300-pixel width.
        int[] pixels = new int[300 * 300];
        bitmap.getPixels(pixels, 0, 300, 0, 0, 300, 300);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(300, 300, pixels)));
        assertEquals(link, new QRCodeReader().decode(image).getText());
    }

    @Test
    public void tooLongContentGivesNoCode() {
        // 5000 characters are more than one QR code can hold, so no bitmap comes back.
        assertNull(QrCodeUtils.createQrCodeWithSize("x".repeat(5000), 300));
    }
}
