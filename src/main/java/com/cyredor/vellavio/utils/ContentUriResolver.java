package com.cyredor.vellavio.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked file's uri into a readable file path: the file itself when the uri or its media
 * row points to one, otherwise a copy of the content in the app's cache ("picked" folder).
 * Copying runs on the calling thread. Returns null when the content cannot be read.
 */
public class ContentUriResolver {
    private static final String CACHE_DIR = "picked";

    private final Context context;

    public ContentUriResolver(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public String getPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String dataPath = queryString(uri, MediaStore.MediaColumns.DATA);
        // With scoped storage the recorded path may exist but not be readable by this app.
        if (dataPath != null && new File(dataPath).canRead()) {
            return dataPath;
        }
        return copyToCache(uri);
    }

    public String getFilePath(Uri uri) {
        return getPath(uri);
    }

    private String copyToCache(Uri uri) {
        String name = queryString(uri, OpenableColumns.DISPLAY_NAME);
        if (name != null) {
            name = new File(name).getName();
        }
        if (name == null || name.isEmpty() || name.equals(".") || name.equals("..")) {
            String last = uri.getLastPathSegment();
            name = last != null ? new File(last).getName() : "picked_file";
        }
        File dir = new File(context.getCacheDir(), CACHE_DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File target = new File(dir, name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            target.delete();
            return null;
        }
        return target.getAbsolutePath();
    }

    private String queryString(Uri uri, String column) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                if (index >= 0 && !cursor.isNull(index)) {
                    return cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            // Providers without the column throw instead of returning null.
            e.printStackTrace();
        }
        return null;
    }
}
