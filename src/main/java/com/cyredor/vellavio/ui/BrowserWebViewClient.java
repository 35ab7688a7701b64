package com.cyredor.vellavio.ui;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The browser page's client: the loading mask while a page loads, the back/forward buttons when it
 *  has loaded, and the local error pages on an SSL or load error. */
class BrowserWebViewClient extends WebViewClient {
    private final BrowserFragment fragment;

    BrowserWebViewClient(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        fragment.showLoading();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        fragment.hideLoading();
        fragment.updateNavButtons();
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
        BrowserFragment.showSslError(fragment.getActivity(), view, error);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        BrowserFragment.showLoadError(fragment.getActivity(), view, failingUrl);
    }
}
