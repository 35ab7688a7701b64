/*
 * getProxyUrl is the only entry point: it maps a remote address to a file name, serves the file if
 * it is there, and otherwise may queue one background download. Downloads run one at a time on a
 * single-thread executor, and the synchronized downloading set keeps an address from being queued
 * twice while its task is pending or running. After each download, trimCache deletes the files
 * touched longest ago until the folder fits the limit. Serving a cached file refreshes its
 * modification time, so it counts as recently used.
 */
package com.cyredor.vellavio.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Disk cache for online videos (one per Application, see App.getFragmentHelper). getProxyUrl gives
 * the cached file once a video has been fully downloaded, otherwise the original address; on a
 * miss over an unmetered network the video is downloaded in the background for the next play.
 * The cache keeps at most MAX_CACHE_BYTES, dropping the least recently used files first.
 */
public class FragmentHelper {
    /**
     * 512 MiB, i.e. 536,870,912 bytes.
     */
    private static final long MAX_CACHE_BYTES = 512L * 1024 * 1024;

    private final Context context;
    private final File cacheDir;
    private final Set<String> downloading = Collections.synchronizedSet(new HashSet<>());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public FragmentHelper(Context context) {
        // Keeps the application context so this long-lived helper holds no activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // External cache is preferred; internal cache is used when external storage is
        // unavailable.
        File base = this.context.getExternalCacheDir();
        if (base == null) {
            base = this.context.getCacheDir();
        }
        cacheDir = new File(base, "video-cache");
    }

    public String getProxyUrl(String url) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        File file = new File(cacheDir, cacheName(url));
        // A zero-length file counts as a miss.
        if (file.isFile() && file.length() > 0) {
            // Touching the modification time is what orders files for trimCache's oldest-first
            // deletion.
            file.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(file).toString();
        }
        // The metered check runs first, so on a metered network nothing is queued; add returns
        // false when the address is already queued, so a second call during a download queues
        // nothing.
        if (!isMetered() && downloading.add(url)) {
            executor.execute(() -> {
                try {
                    download(url, file);
                    trimCache();
                } finally {
                    // Removed in finally, so a failed download can be retried on a later call.
                    downloading.remove(url);
                }
            });
        }
        return url;
    }

    private boolean isMetered() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a ConnectivityManager the network counts as metered and no download starts.
        return manager == null || manager.isActiveNetworkMetered();
    }

    /**
     * Writes to a temporary file first, so a broken download never looks like a cached video.
     */
    private void download(String url, File target) {
        // The cache folder is created lazily on the first download.
        if (!cacheDir.isDirectory() && !cacheDir.mkdirs()) {
            return;
        }
        File temp = new File(cacheDir, target.getName() + ".download");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Any response other than 200 ends without writing anything.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[64 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            // Only a complete download is renamed to the cached name; if the rename fails the
            // temporary file is removed.
            if (!temp.renameTo(target)) {
                temp.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Timeouts and I/O errors delete the partial temporary file.
            temp.delete();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void trimCache() {
        File[] files = cacheDir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        // Oldest modification time first, so the least recently served files go first.
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        for (File file : files) {
            // E.g. 600 MiB in total with oldest files of 50 and 60 MiB: deleting the first leaves
            // 550, still over; deleting the second leaves 490 and the loop stops.
            if (total <= MAX_CACHE_BYTES) {
                break;
            }
            long length = file.length();
            // The total only drops when the delete actually succeeded.
            if (file.delete()) {
                total -= length;
            }
        }
    }

    /**
     * MD5 of the address, keeping the address's file extension so players can tell the format.
     */
    private static String cacheName(String url) {
        String path = Uri.parse(url).getLastPathSegment();
        String extension = "";
        // Keeps an extension when the dot is not the first character and it is at most 5
        // characters with the dot: "clip.mp4" keeps ".mp4", "v.m3u8" keeps ".m3u8", "a.backup"
        // keeps none.
        if (path != null && path.lastIndexOf('.') > 0 && path.length() - path.lastIndexOf('.') <= 5) {
            extension = path.substring(path.lastIndexOf('.'));
        }
        try {
            // MD5 of the address's UTF-8 bytes: 16 bytes, written below as 32 hex characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b));
            }
            return name + extension;
        } catch (Exception e) {
            // If hashing fails, the name falls back to the hex of the address's hashCode.
            return Integer.toHexString(url.hashCode()) + extension;
        }
    }
}
