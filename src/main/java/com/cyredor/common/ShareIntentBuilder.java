package com.cyredor.common;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;

/** Names what to share to send an app: its installed package file, found by package name. */
public class ShareIntentBuilder {
    private final Context context;
    private String packageName;

    private ShareIntentBuilder(Context context) {
        this.context = context;
    }

    public static ShareIntentBuilder with(Context context) {
        return new ShareIntentBuilder(context);
    }

    public ShareIntentBuilder setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    /** The package's installed APK file, or null when the package is not installed. */
    public File build() {
        try {
            return new File(context.getPackageManager().getApplicationInfo(packageName, 0).sourceDir);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
