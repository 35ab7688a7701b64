package com.cyredor.vellavio.helper.screencapture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.service.floating.FloatingService;

import java.nio.ByteBuffer;

/**
 * Mirrors the screen into an ImageReader through FloatingService.mediaProjection, so a frame can
 * be taken whenever the float asks for one. Frames are RGBA_8888 at the real screen size.
 */
public class ScreenCaptureManager {
    private static volatile ScreenCaptureManager instance;

    private ImageReader imageReader;
    private VirtualDisplay virtualDisplay;
    private MediaProjection callbackProjection;
    private int width;
    private int height;

    private final MediaProjection.Callback projectionCallback = new MediaProjection.Callback() {
        @Override
        public void onStop() {
            release();
            FloatingService.mediaProjection = null;
        }
    };

    public static ScreenCaptureManager getInstance() {
        if (instance == null) {
            synchronized (ScreenCaptureManager.class) {
                if (instance == null) {
                    instance = new ScreenCaptureManager();
                }
            }
        }
        return instance;
    }

    /**
     * Starts mirroring; does nothing without a projection or when already mirroring. A projection
     * the system refuses to mirror again (Android 14 allows one virtual display per grant) is
     * dropped, so the user is asked to grant capture anew.
     */
    public synchronized void startCapture() {
        MediaProjection projection = FloatingService.mediaProjection;
        if (projection == null || virtualDisplay != null) {
            return;
        }
        Context context = App.getAppContext();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        try {
            if (callbackProjection != projection) {
                // Android 14 requires a callback before the first virtual display.
                projection.registerCallback(projectionCallback, new Handler(Looper.getMainLooper()));
                callbackProjection = projection;
            }
            imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
            virtualDisplay = projection.createVirtualDisplay("float_translation_capture", width, height,
                    metrics.densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    imageReader.getSurface(), null, null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            release();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                FloatingService.mediaProjection = null;
            }
        }
    }

    /**
     * The newest frame, or null when none has arrived yet. Mirroring that was released is started
     * again first.
     */
    public synchronized Image acquireImage() {
        if (imageReader == null) {
            startCapture();
        }
        if (imageReader == null) {
            return null;
        }
        try {
            return imageReader.acquireLatestImage();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies the frame into a bitmap of the screen size and closes the image. Rows carry padding
     * beyond the screen width, so the copy is made wider and then cut.
     */
    public Bitmap toBitmap(Image image) {
        try {
            Image.Plane plane = image.getPlanes()[0];
            ByteBuffer buffer = plane.getBuffer();
            int pixelStride = plane.getPixelStride();
            int rowPadding = plane.getRowStride() - pixelStride * image.getWidth();
            Bitmap padded = Bitmap.createBitmap(image.getWidth() + rowPadding / pixelStride, image.getHeight(),
                    Bitmap.Config.ARGB_8888);
            padded.copyPixelsFromBuffer(buffer);
            if (padded.getWidth() == image.getWidth()) {
                return padded;
            }
            Bitmap bitmap = Bitmap.createBitmap(padded, 0, 0, image.getWidth(), image.getHeight());
            padded.recycle();
            return bitmap;
        } finally {
            image.close();
        }
    }

    /**
     * Stops mirroring; the projection itself stays granted.
     */
    public synchronized void release() {
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
    }
}
