package com.cyredor.vellavio.ui;

import android.webkit.DownloadListener;

/** Hands a file the page links to over to the browser's download. */
class BrowserDownloadListener implements DownloadListener {
    private final BrowserFragment fragment;

    BrowserDownloadListener(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                long contentLength) {
        fragment.startDownload(url, userAgent, contentDisposition, contentLength, mimetype);
    }
}
