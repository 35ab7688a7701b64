/*
 * Holds one splash screen ad as a value object. Unlike the other rows it also has a no-argument
 * constructor and setters for name, adUrl and imageUrl, so it can be filled field by field. The
 * three date ints have no setters, so they stay 0 unless the full constructor sets them.
 */
package com.cyredor.vellavio.data;

/**
 * A row of table "SPLASH_SCREEN_AD", read and written by SplashScreenAdDao.
 */
public class SplashScreenAd {

    private Long id;
    private String name;
    private String adUrl;
    private String imageUrl;
    /**
     * The three dates are ints; this class fixes no unit for them and never compares them, for
     * example against expireDate.
     */
    private int createDate;
    private int editDate;
    private int expireDate;

    /**
     * Leaves id and the strings null and every date 0.
     */
    public SplashScreenAd() {
    }

    public SplashScreenAd(Long id, String name, String adUrl, String imageUrl, int createDate,
            int editDate, int expireDate) {
        this.id = id;
        this.name = name;
        this.adUrl = adUrl;
        this.imageUrl = imageUrl;
        this.createDate = createDate;
        this.editDate = editDate;
        this.expireDate = expireDate;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getCreateDate() {
        return createDate;
    }

    public int getEditDate() {
        return editDate;
    }

    public int getExpireDate() {
        return expireDate;
    }
}
