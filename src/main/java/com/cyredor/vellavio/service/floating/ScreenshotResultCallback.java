/*
 * Adapts an accessibility screenshot result to a ScreenshotListener. On success, the hardware
 * buffer is wrapped as a Bitmap and passed to onBitmap, then onComplete is called. Any exception,
 * or a failure code from the system, is reported through onError.
 */
package com.cyredor.vellavio.service.floating;

import android.accessibilityservice.AccessibilityService;
import android.graphics.Bitmap;
import android.hardware.HardwareBuffer;
import android.util.Log;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.service.floating.ScreenshotListener;

class ScreenshotResultCallback implements AccessibilityService.TakeScreenshotCallback {
    final ScreenshotListener listener;
    final FloatingService floatingService;

    ScreenshotResultCallback(FloatingService floatingService, ScreenshotListener listener) {
        this.floatingService = floatingService;
        this.listener = listener;
    }

    @Override
    public void onSuccess(@NonNull AccessibilityService.ScreenshotResult screenshot) {
        HardwareBuffer buffer = null;
        try {
            buffer = screenshot.getHardwareBuffer();
            Bitmap screenshotBitmap = Bitmap.wrapHardwareBuffer(buffer, screenshot.getColorSpace());
            // A null bitmap skips onBitmap but still reaches onComplete, so the listener can
            // finish without receiving an image.
            if (screenshotBitmap != null) {
                listener.onBitmap(screenshotBitmap);
            }
            listener.onComplete();
        } catch (Exception e) {
            listener.onError(e);
        } finally {
            if (buffer != null && !buffer.isClosed()) {
                buffer.close();
            }
        }
    }

    @Override
    public void onFailure(int errorCode) {
        Log.e("FloatingService", "截图失败，错误码:" + errorCode);
        // The error code is carried only in the exception message, which is the sole detail
        // onError receives.
        listener.onError(new Exception("截图失败，错误码:" + errorCode));
    }
}
