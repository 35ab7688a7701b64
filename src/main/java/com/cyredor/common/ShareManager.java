package com.cyredor.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Sends a file (the app's APK) to another app or device (Bluetooth, messengers) through the
 * system's share chooser, from the activity attached and active.
 */
public class ShareManager {
    private static ShareManager instance;
    private Activity activity;
    private boolean active;

    public static ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    public void attach(Activity activity) {
        this.activity = activity;
    }

    public void setActive(Activity activity, boolean active) {
        if (this.activity == activity) {
            this.active = active;
        }
    }

    /** Shares the file at the path, copied to the cache as vellavio.apk so it can be handed out. */
    public void share(Activity from, String path) {
        if (!active || activity != from || path == null) {
            return;
        }
        File copy = new File(from.getCacheDir(), "vellavio.apk");
        try (InputStream in = new FileInputStream(path); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            return;
        }
        Uri uri = FileProvider.getUriForFile(from.getApplicationContext(), from.getPackageName() + ".fileprovider", copy);
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("application/vnd.android.package-archive")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        from.startActivity(Intent.createChooser(send, null));
    }
}
