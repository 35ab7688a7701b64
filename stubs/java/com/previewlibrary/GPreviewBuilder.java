// Stand-in for GPreview (com.previewlibrary): not served by any registry; opens a full-screen image preview dialog.
package com.previewlibrary;

import android.app.Activity;

import com.previewlibrary.c.c_2;
import com.previewlibrary.enitity.IThumbViewInfo;

import java.util.ArrayList;
import java.util.List;

public final class GPreviewBuilder {
    /** How the position among several images is shown. */
    public enum IndicatorType {
        /** A row of dots, the current one filled. */
        Dot
    }

    private final Activity activity;
    private final List<String> urls = new ArrayList<>();
    private int currentIndex;
    private boolean closeOnTap;
    private boolean flingToClose;
    private IndicatorType indicatorType = IndicatorType.Dot;
    private c_2 listener;

    private GPreviewBuilder(Activity activity) {
        this.activity = activity;
    }

    public static GPreviewBuilder a(Activity activity) {
        return new GPreviewBuilder(activity);
    }

    /** The images to page through. */
    public GPreviewBuilder f(List<? extends IThumbViewInfo> images) {
        urls.clear();
        if (images != null) {
            for (IThumbViewInfo image : images) {
                urls.add(image.getUrl());
            }
        }
        return this;
    }

    /** Index of the image shown first. */
    public GPreviewBuilder e(int index) {
        currentIndex = index;
        return this;
    }

    /** True: a single tap closes the preview. */
    public GPreviewBuilder n(boolean closeOnTap) {
        this.closeOnTap = closeOnTap;
        return this;
    }

    /** True: a vertical fling closes the preview. */
    public GPreviewBuilder c(boolean flingToClose) {
        this.flingToClose = flingToClose;
        return this;
    }

    public GPreviewBuilder p(IndicatorType indicatorType) {
        this.indicatorType = indicatorType;
        return this;
    }

    /** Tap and long-press callbacks. */
    public GPreviewBuilder l(c_2 listener) {
        this.listener = listener;
        return this;
    }

    /** Shows the preview; nothing happens without an activity or images. */
    public void r() {
        if (activity == null || activity.isFinishing() || urls.isEmpty()) {
            return;
        }
        int index = Math.max(0, Math.min(currentIndex, urls.size() - 1));
        new PreviewDialog(activity, urls, index, closeOnTap, flingToClose, indicatorType, listener)
                .show();
    }
}
