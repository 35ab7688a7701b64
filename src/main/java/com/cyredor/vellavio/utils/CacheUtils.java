package com.cyredor.vellavio.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * Size and clean-up of the app's cache: the internal cache directory and, when there is one, the
 * external cache directory. The size reads as megabytes with one decimal ("0.0M" when empty), or
 * gigabytes from 1024 MB on.
 */
public class CacheUtils {

    private static final double MB = 1024d * 1024d;

    public static String getCacheSize(Context context) {
        long size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        double megabytes = size / MB;
        if (megabytes >= 1024) {
            return String.format(Locale.US, "%.1fG", megabytes / 1024);
        }
        return String.format(Locale.US, "%.1fM", megabytes);
    }

    /**
     * Deletes every file under the cache directories. The directories themselves stay, since
     * other parts of the app (CacheManager, downloads) keep writing into them.
     */
    public static void clearCache(Context context) {
        deleteFiles(context.getCacheDir());
        deleteFiles(context.getExternalCacheDir());
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void deleteFiles(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteFiles(child);
            } else {
                child.delete();
            }
        }
    }
}
