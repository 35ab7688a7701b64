/*
 * Receives a full-screen accessibility screenshot, wraps its hardware buffer in a Bitmap and hands
 * it to FloatingService.startOcrRecognize. On the success path the buffer is closed and the
 * service's needCapture flag is cleared afterwards, even if something throws. onFailure only logs
 * the error code.
 */
package com.cyredor.vellavio.service.floating;

import android.accessibilityservice.AccessibilityService;
import android.graphics.Bitmap;
import android.hardware.HardwareBuffer;
import android.util.Log;

import androidx.annotation.NonNull;

class FullScreenshotCallback implements AccessibilityService.TakeScreenshotCallback {
    private HardwareBuffer buffer;
    final FloatingService floatingService;

    FullScreenshotCallback(FloatingService floatingService) {
        this.floatingService = floatingService;
    }

    @Override
    public void onSuccess(@NonNull AccessibilityService.ScreenshotResult screenshot) {
        try {
            // Kept in a field so the finally block can close it even if wrapping or recognition
            // throws.
            buffer = screenshot.getHardwareBuffer();
            Bitmap bitmap = Bitmap.wrapHardwareBuffer(buffer, screenshot.getColorSpace());
            if (bitmap != null) {
                floatingService.startOcrRecognize(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (buffer != null && !buffer.isClosed()) {
                buffer.close();
            }
            floatingService.needCapture = false;
        }
    }

    @Override
    public void onFailure(int errorCode) {
        Log.e("FloatingService", "全屏截图失败，错误码:" + errorCode);
    }
}
