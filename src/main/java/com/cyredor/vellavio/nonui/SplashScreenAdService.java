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
import com.e.a.v;
import com.e.a.x;
import com.e.a.z;
import com.e.c.u;

import java.io.IOException;

public class SplashScreenAdService extends IntentService {

    private static final String LOG_TAG = SplashScreenAdService.class.getCanonicalName();

    public SplashScreenAdService() {
        super(null);
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        SplashScreenAdDao splashScreenAdDao = Global.getDaoSession().getSplashScreenAdDao();

        v client = new v();
        x request = new x.a_2()
                .a("http://www.adserver.example/?r=api/ad&type=splash_screen")
                .a();
        z response = null;
        try {
            response = client.a(request).a();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (response == null
                || !response.d()) {
            return;
        }

        SplashScreenAdResponse adResponse = null;
        try {
            com.b.a.e gson = new com.b.a.e();
            adResponse = gson.a(response.h().f(), SplashScreenAdResponse.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (adResponse != null) {
            splashScreenAdDao.f();
            for (SplashScreenAdItem adItem : adResponse.getItems()) {
                try {
                    Bitmap bitmap = u.a(this).a(adItem.getImageUrl()).e();
                    if (bitmap != null) {
                        SplashScreenAd adDb = new SplashScreenAd();
                        adDb.setId(Long.valueOf(adItem.getId()));
                        adDb.setName(adItem.getName());
                        adDb.setImageUrl(adItem.getImageUrl());
                        adDb.setAdUrl(adItem.getAdUrl());
                        long id = splashScreenAdDao.c(adDb);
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
