package com.cyredor.vellavio.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cyredor.vellavio.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.network.XutilsHttpClient;

/**
 * Puts a picked video into the video translation service's storage under a given object name,
 * which the service then processes by that name. The file goes to the service itself as a
 * multipart upload (field "file", plus "file_name") through the app's HTTP client, so the server
 * setting applies. Callbacks come on the main thread.
 */
public class VideoUploader {
    private static final String UPLOAD_URL = "https://video.translation.example/api/mca/upload-media";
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
        if (file == null || !file.isFile()) {
            mainHandler.post(() -> callback.onError("File not found: " + path));
            return;
        }
        String failed = context.getString(R.string.Server_Error);
        Map<String, Object> params = new HashMap<>();
        params.put("file_name", objectName);
        Map<String, File> files = new HashMap<>();
        files.put("file", file);
        XutilsHttpClient.getInstance().upload(UPLOAD_URL, params, files, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onSuccess2(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("code") == 200) {
                        callback.onProgress(100);
                        callback.onSuccess(result);
                    } else {
                        callback.onError(object.optString("message", failed));
                    }
                } catch (JSONException e) {
                    callback.onError(failed);
                }
            }

            @Override
            public void onHttpError(HttpException ex) {
                callback.onError(failed);
            }

            @Override
            public void onNoNetwork() {
                callback.onError(failed);
            }
        });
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
