package com.cyredor.vellavio.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import androidx.core.content.FileProvider;

import com.cyredor.vellavio.view.UIFont;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Assorted app helpers. Several are the GeneralUtils helpers under the names other screens call
 * (phone number, copy, API state, login state, number formats, icon span), and delegate there.
 * The instance methods (getInstance()) serve the ad screen.
 */
public class AppUtils {
    private static final String TAG = "AppUtils";
    private static final int JPEG_QUALITY = 90;
    private static AppUtils instance;

    public static synchronized AppUtils getInstance() {
        if (instance == null) {
            instance = new AppUtils();
        }
        return instance;
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    /** Copies the text to the clipboard and says so in a toast. */
    public static void CopyText(Context context, String text) {
        GeneralUtils.copyToClipboard(context, text);
    }

    /** Phone number of the signed-in user, "" when none. */
    public static String getPhoneNumber(Context context) {
        return GeneralUtils.getUserPhone(context);
    }

    /** Whether the text is a mainland mobile number. */
    public static boolean isMobile(String phone) {
        return GeneralUtils.isPhoneNumber(phone);
    }

    /** Whether an API response reports success (its error_code). */
    public static boolean isApiState(String json) {
        return json != null && GeneralUtils.isSuccessCode(json);
    }

    /**
     * Whether a user is signed in already, so a new phone or WeChat login binds to that account
     * (and replaces its token) instead of signing in afresh.
     */
    public static boolean isChangeToken() {
        return GeneralUtils.isLoggedIn();
    }

    /** A price or amount without trailing zeros, e.g. 9.90 as "9.9". */
    public static String formatDoubleString(double value) {
        return GeneralUtils.formatNumber(value);
    }

    /** A score to one decimal place. */
    public static String formatOneDecimal(double value) {
        return String.valueOf(GeneralUtils.roundToOneDecimal(value));
    }

    /** Uyghur text with the leading icon span, as the sentence lists show it. */
    public static CharSequence onSpanText(Context context, String text) {
        return GeneralUtils.createIconSpan(context, text == null ? "" : text);
    }

    /** The Uyghur meaning as saved with a collected word: long meanings cut at the first pause. */
    public static String getCollectionUgStr(String uyghur) {
        return uyghur == null ? "" : GeneralUtils.truncateAtPunctuation(uyghur.trim());
    }

    /** The app's Uyghur font, or null when it cannot be read. */
    public static Typeface getTypeface(Context context) {
        return UIFont.get(context);
    }

    public static int dpToPx(Context context, float dp) {
        return DensityUtils.dpToPx(context, dp);
    }

    /** The APP_CHANNEL meta-data of the manifest, or null when it declares none. */
    public static String getAppCHANNEL(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData != null ? info.metaData.getString("APP_CHANNEL") : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Whether the active network goes through a VPN. */
    public static boolean isVpnConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        Network network = cm.getActiveNetwork();
        NetworkCapabilities capabilities = network != null ? cm.getNetworkCapabilities(network) : null;
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }

    /** Whether traffic goes through a VPN or a system proxy, where voice cloning is not offered. */
    public static boolean isRestricted(Context context) {
        return isVpnConnected(context) || GeneralUtils.isProxyEnabled();
    }

    /** A short sideways shake, to point at something the user must do first. */
    public static void shake(View view) {
        TranslateAnimation animation = new TranslateAnimation(0, 8 * view.getResources().getDisplayMetrics().density, 0, 0);
        animation.setDuration(400);
        animation.setInterpolator(new CycleInterpolator(3));
        view.startAnimation(animation);
    }

    public static void shakeAnim(View view) {
        shake(view);
    }

    /** The part of the bitmap inside the region (cut to the bitmap); throws if nothing is left. */
    public static Bitmap cropBitmap(Bitmap bitmap, RectF region) {
        Rect rect = new Rect();
        region.round(rect);
        if (!rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight()) || rect.isEmpty()) {
            throw new IllegalArgumentException("crop region outside the bitmap: " + region);
        }
        return Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
    }

    /** The bitmap as JPEG, Base64 without line breaks. */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** The launch intent of an installed app, or null when it is not installed. */
    public Intent getLaunchIntent(Context context, String packageName) {
        return context.getPackageManager().getLaunchIntentForPackage(packageName);
    }

    /** Copies the text without a toast; the caller says what to do with it. */
    public void copyToClipboard(Context context, String text) {
        GeneralUtils.copyToClipboardWithToast(context, text, false);
    }

    public String guessFileName(String url, String contentDisposition, String mimeType) {
        return URLUtil.guessFileName(url, contentDisposition, mimeType);
    }

    /**
     * Opens a downloaded file in an app that can show it, shared through the app's FileProvider
     * (authority package name + ".fileprovider", as for APK installs).
     */
    public void openFile(Context context, String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        try {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, mimeType != null ? mimeType : "*/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (IllegalArgumentException | ActivityNotFoundException e) {
            Log.w(TAG, "cannot open " + path, e);
        }
    }
}
