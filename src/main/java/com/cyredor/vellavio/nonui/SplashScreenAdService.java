/*
 * Refreshes the stored splash-screen ads from the ad server. onHandleIntent runs on the
 * IntentService worker thread, so it can block on the OkHttp call and on Picasso's synchronous
 * get(). After the JSON parses, it empties the table and inserts one SplashScreenAd for each item
 * whose image could be downloaded.
 */
package com.cyredor.vellavio.nonui;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.cyredor.vellavio.Global;
import com.cyredor.vellavio.data.SplashScreenAd;
import com.cyredor.vellavio.data.SplashScreenAdDao;
import com.cyredor.vellavio.data.SplashScreenAdItem;
import com.cyredor.vellavio.data.SplashScreenAdResponse;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.squareup.picasso.Picasso;

import app.network.ServerSetting;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class SplashScreenAdService extends IntentService {

    private static final String LOG_TAG = SplashScreenAdService.class.getCanonicalName();

    public SplashScreenAdService() {
        super(null);
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        SplashScreenAdDao splashScreenAdDao = Global.getDaoSession().getSplashScreenAdDao();

        // Every request made by this client passes through the ServerSetting interceptor.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(ServerSetting.interceptor()).build();
        Request request = new Request.Builder()
                .url("http://www.adserver.example/?r=api/ad&type=splash_screen")
                .build();
        Response response = null;
        try {
            response = client.newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A network failure or a non-2xx status ends the run and leaves the stored ads untouched.
        if (response == null
                || !response.isSuccessful()) {
            return;
        }

        SplashScreenAdResponse adResponse = null;
        try {
            Gson gson = new Gson();
            adResponse = gson.fromJson(response.body().string(), SplashScreenAdResponse.class);
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
        }
        if (adResponse != null) {
            // The old ads are deleted before any image loads, so if every item then fails the
            // table stays empty.
            splashScreenAdDao.deleteAll();
            for (SplashScreenAdItem adItem : adResponse.getItems()) {
                try {
                    // get() blocks until the image is fetched and throws IllegalStateException on
                    // the main thread; an ad is saved only when its image loaded.
                    Bitmap bitmap = Picasso.with(this).load(adItem.getImageUrl()).get();
                    if (bitmap != null) {
                        SplashScreenAd adDb = new SplashScreenAd();
                        // The server's id becomes the row key; a non-numeric id throws
                        // NumberFormatException, and only that item is skipped.
                        adDb.setId(Long.valueOf(adItem.getId()));
                        adDb.setName(adItem.getName());
                        adDb.setImageUrl(adItem.getImageUrl());
                        adDb.setAdUrl(adItem.getAdUrl());
                        long id = splashScreenAdDao.insert(adDb);
                        if (id > 0) {
                            Log.d(LOG_TAG, "SplashScreen saving succeed!");
                        }
                    }
                } catch (IOException | IllegalStateException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
