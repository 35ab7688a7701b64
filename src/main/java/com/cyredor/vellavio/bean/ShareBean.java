package com.cyredor.vellavio.bean;

/**
 * The app's share link (page url, title and description), filled from the settings API and kept
 * in AppConstants.shareBean for the WeChat share buttons.
 */
public class ShareBean {

    private String url;
    private String title;
    private String description;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
