package com.cyredor.vellavio.util;

import android.os.Handler;
import android.util.Base64;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * One text recognition of a picture, run on its own thread: the picture (Base64 JPEG) is uploaded
 * to the app's OCR endpoint, the one the camera page uses. It reports through the handler only:
 * 10000 when it starts, 10002 with the answer's JSON text as obj, or 10003 on a failure, then 10001
 * when it ends. The OCR service's key pair is taken as the callers pass it; the app's own endpoint
 * asks for none.
 */
public class OcrTask implements Runnable {
    private static final String OCR_URL = "https://backend.example/api/v2/ocr/zh-en";

    private final Handler handler;
    private String imageBase64;

    public OcrTask(Handler handler, String apiKey, String secretKey) {
        this.handler = handler;
    }

    public void setImageBase64(String imageBase64) {
        this.imageBase64 = imageBase64;
    }

    @Override
    public void run() {
        handler.sendEmptyMessage(10000);
        try {
            byte[] image = Base64.decode(imageBase64, Base64.DEFAULT);
            RequestBody body = new MultipartBuilder().type(MultipartBuilder.FORM)
                    .addFormDataPart("image", "image.jpg", RequestBody.create(MediaType.parse("image/jpeg"), image))
                    .build();
            Response response = HttpRequest.client().newCall(HttpRequest.request(OCR_URL).post(body).build()).execute();
            if (response.isSuccessful()) {
                handler.obtainMessage(10002, response.body().string()).sendToTarget();
            } else {
                handler.sendEmptyMessage(10003);
            }
        } catch (IOException | IllegalArgumentException e) {
            handler.sendEmptyMessage(10003);
        }
        handler.sendEmptyMessage(10001);
    }
}
