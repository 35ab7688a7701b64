package com.cyredor.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.webkit.WebSettings;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.language.LocaleUtils;
import com.cyredor.vellavio.utils.AppConstants;
import com.cyredor.vellavio.utils.PrefsManager;

import java.net.URISyntaxException;

/** The old screens' helpers for the browser and its JavaScript bridge: language, user agent, app
 *  meta-data and version, clipboard, intents, sign-out. */
public class AppHelper {
    private static AppHelper instance;

    public static AppHelper getInstance() {
        if (instance == null) {
            instance = new AppHelper();
        }
        return instance;
    }

    public boolean isUyghurLanguage() {
        return LocaleUtils.isUyghurLanguage();
    }

    /** The WebView's own user agent with the app's name and version added. */
    public String buildUserAgent(Context context, WebSettings settings) {
        return settings.getUserAgentString() + " vellavio/" + getVersionInfo(context)[0];
    }

    /** A meta-data value of the application from the manifest, or null. */
    public String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null || info.metaData.get(key) == null) {
                return null;
            }
            return String.valueOf(info.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("vellavio", text));
    }

    /** {seconds, 0} for a timestamp in seconds, {0, 1} when the text is none. */
    public int[] parseTimestamp(String text) {
        try {
            return new int[] {Integer.parseInt(text.trim()), 0};
        } catch (RuntimeException e) {
            return new int[] {0, 1};
        }
    }

    /** The intent an intent URI (intent:...#Intent;...;end) describes, or null. */
    public Intent createIntent(Context context, String intentValue) {
        try {
            return Intent.parseUri(intentValue, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException | RuntimeException e) {
            return null;
        }
    }

    /** Drops the local session, as today's sign-out does. */
    public void logout(Activity activity) {
        PrefsManager.getInstance(App.getAppContext()).remove("userData");
        AppConstants.accessToken = "";
    }

    public boolean isTtsEnabled(Context context) {
        return true;
    }

    /** The push token; the push service stand-in registers none. */
    public String getPushToken(Context context) {
        return null;
    }

    /** {versionName, versionCode}. */
    public String[] getVersionInfo(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return new String[] {info.versionName, String.valueOf(info.versionCode)};
        } catch (PackageManager.NameNotFoundException e) {
            return new String[] {"", ""};
        }
    }
}
