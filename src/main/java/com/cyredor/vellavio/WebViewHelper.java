package com.cyredor.vellavio;

import android.webkit.WebView;

/** Pauses and resumes a page's WebView with its screen. */
public final class WebViewHelper {
    private WebViewHelper() {
    }

    public static void resume(WebView webView) {
        if (webView != null) {
            webView.onResume();
        }
    }

    public static void pause(WebView webView) {
        if (webView != null) {
            webView.onPause();
        }
    }
}
