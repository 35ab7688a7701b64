/*
 * Parcelable factory for BrowserFragment.WebPage. createFromParcel hands the parcel to WebPage's
 * Parcel constructor, and newArray returns a typed array of the requested size that holds only
 * nulls.
 */
package com.cyredor.vellavio.ui;

import android.os.Parcel;
import android.os.Parcelable;

/** Rebuilds a shared web page (BrowserFragment.WebPage) from its parcel. */
class WebPageCreator implements Parcelable.Creator<BrowserFragment.WebPage> {
    @Override
    public BrowserFragment.WebPage createFromParcel(Parcel source) {
        return new BrowserFragment.WebPage(source);
    }

    @Override
    public BrowserFragment.WebPage[] newArray(int size) {
        return new BrowserFragment.WebPage[size];
    }
}
