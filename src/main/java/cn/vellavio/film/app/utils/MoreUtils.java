/*
 * Static helpers that query Android system services and the package manager. They cover Wi-Fi
 * state, whether an active network exists, this app's version name and code, a manifest meta-data
 * value, whether another package is installed, and opening another app or its store page. The
 * methods share no state. Most of them read App.mContext, which must already be set when they are
 * called, while isApkInstalled, startApp and launchAppDetail use the Context passed in.
 */
package cn.vellavio.film.app.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import cn.vellavio.film.app.App;

public class MoreUtils {

    public static boolean isWifiEnabled() {
        // getSystemService can return null, so that case gives false instead of dereferencing the
        // manager.
        WifiManager wm = (WifiManager) App.mContext.getSystemService(Context.WIFI_SERVICE);
        if (wm == null) {
            return false;
        } else {
            return wm.isWifiEnabled();
        }
    }

    public static boolean networkConnected() {
        ConnectivityManager cm = (ConnectivityManager)App. mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the presence of an active network entry is tested; its connection state is not
        // queried.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null) {
            return true;
        } else {
            return false;
        }

    }


    /**
     * Returns versionName, or null when the package lookup fails.
     */
    public static String versionNameOrNull() {
        PackageInfo info = null;
        String result=null;
        PackageManager manager = App.mContext.getPackageManager();
        try {
            // Flag 0 requests no optional package data, since only versionName is read.
            info = manager.getPackageInfo(App.mContext.getPackageName(), 0);
            result= info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            result=null;
            e.printStackTrace();

        }

        return result;
    }

    /**
     * 获取版本号
     */
    public static int getVersionCode() {
        int versionCode = 0;
        PackageManager pm = App.mContext.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(App.mContext.getPackageName(), 0);
            // On a failed lookup versionCode stays at its initial 0, so callers receive 0 rather
            // than an exception.
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取版本名
     */
    public static String getVersionName() {
        // Stays "" on a failed lookup, unlike versionNameOrNull(), which returns null in the same case.
        String versionName = "";
        PackageManager pm = App.mContext.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(App.mContext.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取应用渠道
     */
    public static String getAppCHANNEL() {
        ApplicationInfo appInfo = null;
        try {
            // GET_META_DATA is needed for appInfo.metaData to be filled in from the manifest's
            // meta-data entries.
            appInfo = App.mContext.getPackageManager().getApplicationInfo(App. mContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A failed lookup surfaces here as an IllegalArgumentException instead of a null return.
        if (appInfo == null) {
            throw new IllegalArgumentException(" get application info = null, has no meta data! ");
        }
        return appInfo.metaData.getString("APP_CHANNEL");
    }

    public static boolean isApkInstalled(Context context, String packageName) {
        // A null or empty name returns false before any package-manager call.
        if (packageName == null || "".equals(packageName)){
            return false;
        }
        boolean isApkInstalled = false;
        try {
            // getApplicationInfo throws NameNotFoundException for an unknown package, so reaching
            // the next line means the package was found; GET_UNINSTALLED_PACKAGES also matches
            // packages removed with their data kept.
            context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            isApkInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return isApkInstalled;
    }


    //启动一个App
    public static void startApp(Context c, String packageName){
        PackageManager packageManager = c.getPackageManager();
        // getLaunchIntentForPackage returns null when the package is absent or has no launcher
        // activity, which routes to the toast branch.
        Intent it = packageManager.getLaunchIntentForPackage(packageName);
        if(it != null){
            it.putExtra("name", "Liu xiang");
            it.putExtra("birthday", "1983-7-13");
            c.startActivity(it);
        }else{
            Toast.makeText(c, "哟，赶紧下载安装这个APP吧", Toast.LENGTH_LONG).show();
        }
    }

    public static void launchAppDetail(Context ctx, String appPkg, String marketPkg) {
        try {
            // A null or empty package name returns without starting anything.
            if (TextUtils.isEmpty(appPkg))
                return;

            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * 获取设备的牌子
     */
    public static String getDeviceBrand() {
        // Returns the brand string reported by the device build.
        return Build.BRAND;
    }
}
