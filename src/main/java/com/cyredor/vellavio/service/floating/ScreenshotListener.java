package com.cyredor.vellavio.service.floating;

import android.graphics.Bitmap;

/**
 * Receives one accessibility screenshot (see ScreenshotResultCallback). The bitmap is only valid
 * during onBitmap; copy it to keep it.
 */
public interface ScreenshotListener {
    void onBitmap(Bitmap bitmap);

    void onComplete();

    void onError(Exception e);
}
