package com.cyredor.vellavio.data;

import com.google.gson.annotations.SerializedName;

/**
 * One splash screen ad in the ad server's answer (SplashScreenAdResponse); the id is sent as text.
 */
public class SplashScreenAdItem {
    private String id;
    private String name;
    @SerializedName("ad_url")
    private String adUrl;
    @SerializedName("image_url")
    private String imageUrl;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
