package com.cyredor.vellavio.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cyredor.vellavio.R;

import java.io.File;

/**
 * Puts a picked video into the video translation service's storage under a given object name,
 * which the service then processes by that name. The storage client and its bucket settings are
 * not part of this project, so every upload reports an error instead of sending the file.
 * Callbacks come on the main thread.
 */
public class VideoUploader {
    private static volatile VideoUploader instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private VideoUploader() {
    }

    public static VideoUploader getInstance() {
        if (instance == null) {
            synchronized (VideoUploader.class) {
                if (instance == null) {
                    instance = new VideoUploader();
                }
            }
        }
        return instance;
    }

    public void upload(Context context, String path, String objectName, UploadCallback callback) {
        if (callback == null) {
            return;
        }
        File file = path == null ? null : new File(path);
        String message;
        if (file == null || !file.isFile()) {
            message = "File not found: " + path;
        } else {
            // No storage client: nothing is sent for objectName.
            message = context.getString(R.string.Server_Error);
        }
        mainHandler.post(() -> callback.onError(message));
    }

    public interface UploadCallback {
        void onSuccess(String result);

        /**
         * Percentage of the file sent so far, 0 to 100.
         */
        void onProgress(int progress);

        void onError(String msg);
    }
}
