package com.cyredor.vellavio.baiduOcrUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import com.cyredor.vellavio.utils.BitmapUtils;

import org.json.JSONObject;
import org.xutils.ex.HttpException;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.network.XutilsHttpClient;

/**
 * Runs OCR on one screen frame. The on-device model goes first; when it is not available or finds
 * nothing, the frame is sent to the server OCR endpoint (the one the camera page uses) and its
 * text becomes one block covering the frame. init blocks while the server answers, so it must run
 * off the main thread; on the main thread only the on-device model is tried.
 */
public final class OcrBitmapHelper {
    private static final String OCR_URL = "https://backend.example/api/v2/ocr/zh-en";
    private static final long SERVER_TIMEOUT_SECONDS = 20;

    private static BaiDuMainUtils ocrUtils;

    private OcrBitmapHelper() {
    }

    public static void init(Context context, Bitmap bitmap) {
        Predictor predictor;
        synchronized (OcrBitmapHelper.class) {
            if (ocrUtils == null) {
                // BaiDuMainUtils loads the model with the app's settings as it is built.
                ocrUtils = new BaiDuMainUtils(context.getApplicationContext());
            }
            predictor = ocrUtils.predictor;
            if (predictor.runModel(bitmap)) {
                return;
            }
        }
        OcrResult serverResult = recognizeOnServer(context, bitmap);
        synchronized (OcrBitmapHelper.class) {
            if (ocrUtils != null && ocrUtils.predictor == predictor) {
                predictor.setResult(serverResult);
            }
        }
    }

    /**
     * The predictor holding the last frame's result, or null before init.
     */
    public static synchronized Predictor getPredictor() {
        return ocrUtils != null ? ocrUtils.predictor : null;
    }

    public static synchronized void release() {
        if (ocrUtils != null) {
            ocrUtils.predictor.release();
            ocrUtils = null;
        }
    }

    private static OcrResult recognizeOnServer(Context context, Bitmap bitmap) {
        if (bitmap == null || Looper.myLooper() == Looper.getMainLooper()) {
            return null;
        }
        String path = context.getCacheDir() + File.separator + "float_ocr.jpg";
        if (!BitmapUtils.saveBitmapToFile(bitmap, path)) {
            return null;
        }
        final String[] text = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        Map<String, File> fileMap = new HashMap<>();
        fileMap.put("image", new File(path));
        XutilsHttpClient.getInstance().uploadFiles(OCR_URL, null, fileMap, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onSuccess2(String result) {
                try {
                    text[0] = new JSONObject(result).getJSONObject("data").getString("result");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHttpError(HttpException ex) {
            }

            @Override
            public void onFinish() {
                done.countDown();
            }
        });
        try {
            done.await(SERVER_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (text[0] == null || text[0].trim().isEmpty()) {
            return null;
        }
        OcrResult ocrResult = new OcrResult();
        ocrResult.addBlock(text[0].trim(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return ocrResult;
    }
}
