/*
 * Exposes app functions to page script in the browser WebView. Each @JavascriptInterface method
 * runs when a page calls it, on a WebView background thread rather than the UI thread. Calls
 * either return values as strings, such as the SDK level, install channel, session state, language
 * or push token, or forward to the host activity. Calls that need BrowserActivity or
 * MessageDisplay check the activity's type first and do nothing when it does not match.
 */
package com.cyredor.vellavio.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.data.UserInfo;
import com.cyredor.vellavio.open.OpenLogin;
import com.cyredor.util.AppHelper;
import com.cyredor.util.MessageDisplay;
import com.cyredor.util.NotificationHelper;
import com.iflytek.tts.TtsService.Tts;
import com.tencent.stat.StatConfig;

/**
 * Methods exposed to JavaScript in the browser WebView. Their names are
 * called from the pages and must stay as they are.
 */
public class JSInterface {
    /**
     * The host activity passed in by the creator; every call reads or acts through it.
     */
    private final Activity activity;

    public JSInterface(Activity a) {
        activity = a;
    }

    /**
     * Returns the SDK level as a decimal string, for example "21".
     */
    @JavascriptInterface
    public String al() {
        return Build.VERSION.SDK_INT + "";
    }

    /**
     * Closes the browser through nl before opening SplashActivity.
     */
    @JavascriptInterface
    public void bk() {
        nl();
        activity.startActivity(new Intent(activity, SplashActivity.class));
    }

    @JavascriptInterface
    public String ca() {
        return AppHelper.getInstance().getMetaData(activity, "InstallChannel");
    }

    @JavascriptInterface
    public void cp(String text) {
        AppHelper.getInstance().copyToClipboard(activity, text);
    }

    /**
     * The user id is returned only when check[1] is 0, check[0], compared as seconds, lies less
     * than 86400 seconds (24 hours) before now, and a session exists; in every other case the
     * result is null. Example: a value 3600 seconds old with a session gives the id, while one
     * 90000 seconds old gives null.
     */
    @JavascriptInterface
    public String ei(String u) {
        String userId = null;
        int[] check = AppHelper.getInstance().parseTimestamp(u);
        UserInfo session = null;
        if (check[1] == 0 && System.currentTimeMillis() / 1000 - check[0] < 24 * 60 * 60) {
            session = OpenLogin.get(activity).getUser();
        }
        if (session != null) {
            userId = String.valueOf(session.getId());
        }
        return userId;
    }

    @JavascriptInterface
    public String ga() {
        return activity.getComponentName().getClassName();
    }

    /**
     * Returns "web" when the host is not a BrowserActivity.
     */
    @JavascriptInterface
    public String gc() {
        String type = "web";
        if (activity instanceof BrowserActivity) {
            type = ((BrowserActivity) activity).getSearchCategory();
        }
        return type;
    }

    /**
     * Returns "" when the host is not a BrowserActivity.
     */
    @JavascriptInterface
    public String gt() {
        String type = "";
        if (activity instanceof BrowserActivity) {
            type = ((BrowserActivity) activity).getSearchTerm();
        }
        return type;
    }

    /**
     * Returns "1" when OpenLogin holds a user and "0" otherwise.
     */
    @JavascriptInterface
    public String ii() {
        UserInfo session = OpenLogin.get(activity).getUser();
        String logged = "0";
        if (session != null) {
            logged = "1";
        }
        return logged;
    }

    @JavascriptInterface
    public void iu(String url) {
        if (activity instanceof BrowserActivity) {
            ((BrowserActivity) activity).openInBrowser(url);
        }
    }

    /**
     * A null intent from createIntent is ignored. setFlags puts FLAG_ACTIVITY_NEW_TASK in place of
     * any flags that createIntent set.
     */
    @JavascriptInterface
    public void lc(String intentValue) {
        Intent intent = AppHelper.getInstance().createIntent(activity, intentValue);
        if (intent != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

    @JavascriptInterface
    public String lg() {
        // Returns "" when the pref_language preference was never stored.
        return PreferenceManager.getDefaultSharedPreferences(activity).getString("pref_language", "");
    }

    @JavascriptInterface
    public void ln() {
        LoginActivity.start(activity);
    }

    @JavascriptInterface
    public void lo() {
        AppHelper.getInstance().logout(activity);
    }

    @JavascriptInterface
    public void nl() {
        if (activity instanceof BrowserActivity) {
            ((BrowserActivity) activity).closeBrowser();
        }
    }

    /**
     * The argument is not read; speech is stopped in every case.
     */
    @JavascriptInterface
    public void noq(String str) {
        Tts.get().stop();
    }

    @JavascriptInterface
    public void nt(int userId, String appName, String shortText, String tag) {
        int theIcon = R.drawable.ic_launcher;
        NotificationHelper.show(
                activity,
                userId,
                SplashActivity.class,
                true,
                2,
                theIcon,
                appName,
                shortText,
                tag);
    }

    /**
     * Speaks only while isTtsEnabled reports true for this activity; otherwise the call does
     * nothing.
     */
    @JavascriptInterface
    public void oq(String text) {
        AppHelper config = AppHelper.getInstance();
        if (config.isTtsEnabled(activity)) {
            Tts tts = Tts.get();
            tts.speak(activity, text);
        }
    }

    @JavascriptInterface
    public boolean oqm() {
        return Tts.get().isPlaying();
    }

    @JavascriptInterface
    public void po(String page) {
        activity.startActivity(new Intent(activity, SplashActivity.class));
    }

    /**
     * A null token comes back as the string "null" through the + "" concatenation.
     */
    @JavascriptInterface
    public String pt() {
        return AppHelper.getInstance().getPushToken(activity) + "";
    }

    @JavascriptInterface
    public void qr() {
        if (activity instanceof BrowserActivity) {
            // the old QR-scan search screen (QRActivity) has no counterpart in the tree
        }
    }

    @JavascriptInterface
    public void sc(String category) {
        if (activity instanceof BrowserActivity) {
            ((BrowserActivity) activity).setSearchCategory(category);
        }
    }

    @JavascriptInterface
    public void sg() {
        if (activity instanceof BrowserActivity) {
            BrowserActivity browser = (BrowserActivity) activity;
            browser.startActivity(new Intent(browser, SplashActivity.class));
        }
    }

    @JavascriptInterface
    public void sp() {
        if (activity instanceof BrowserActivity) {
            ((BrowserActivity) activity).sharePage();
        }
    }

    @JavascriptInterface
    public void ss(String term) {
        if (activity instanceof BrowserActivity) {
            ((BrowserActivity) activity).setSearchTerm(term);
        }
    }

    @JavascriptInterface
    public String tk() {
        return StatConfig.getMid(activity);
    }

    @JavascriptInterface
    public void tl() {
        if (activity instanceof MessageDisplay) {
            ((MessageDisplay) activity).showMessage(activity.getString(R.string.not_logged_in_should), Toast.LENGTH_LONG);
        }
    }

    @JavascriptInterface
    public void tt(String text) {
        if (activity instanceof MessageDisplay) {
            ((MessageDisplay) activity).showShortMessage(text);
        }
    }

    /**
     * Joins the first two entries of getVersionInfo with a tab, so that array needs at least two
     * elements.
     */
    @JavascriptInterface
    public String v() {
        String[] ret = AppHelper.getInstance().getVersionInfo(activity);
        return ret[0] + "\t" + ret[1];
    }
}
