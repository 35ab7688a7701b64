package com.cyredor.vellavio;

import android.graphics.Bitmap;

import java.io.FileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The GIF decoder of android-gif-drawable is native code built for Android only. Under this
 *  shadow any image resource opens as a one-frame 16x16 GIF that draws nothing, so the app's
 *  animated icons (GifDrawable) exist as they do on a device. */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class GifDecoderShadow {

    @Implementation
    protected static long openFileDescriptor(FileDescriptor fd, long offset, boolean closeOriginal) {
        return 1;
    }

    @Implementation
    protected static int getWidth(long handle) {
        return 16;
    }

    @Implementation
    protected static int getHeight(long handle) {
        return 16;
    }

    @Implementation
    protected static int getNumberOfFrames(long handle) {
        return 1;
    }

    /** No frame is drawn and the animation ends at once. */
    @Implementation
    protected static long renderFrame(long handle, Bitmap frame) {
        return -1;
    }
}
