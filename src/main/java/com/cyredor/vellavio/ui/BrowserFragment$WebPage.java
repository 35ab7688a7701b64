package com.cyredor.vellavio.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyredor.vellavio.data.AppConfig;

public class BrowserFragment$WebPage implements Parcelable {
    public static final Parcelable.Creator CREATOR = new WebPageCreator();
    private String url;
    private String title;
    private String shareText;
    private String tag;

    public BrowserFragment$WebPage(Parcel p) {
        String[] strings = new String[4];
        p.readStringArray(strings);
        setUrl(strings[0]);
        setTitle(strings[1]);
        setShareText(strings[2]);
        setTag(strings[3]);
    }

    public BrowserFragment$WebPage(String url, String title, String shareText, String tag) {
        setUrl(url);
        setTitle(title);
        setShareText(shareText);
        setTag(tag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeStringArray(new String[] { url, title, shareText, tag });
    }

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

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public String getTag() {
        if (this.tag == null) {
            this.tag = AppConfig.getInstance().getDefaultTag();
        }
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
