package com.cyredor.vellavio.utils;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;

/**
 * Path of a picked file's uri, including document uris from the system file picker.
 */
public class FileUtils {

    /**
     * Document uris of local storage and of media are mapped to their file or media row first;
     * everything else (and whatever that misses) goes through ContentUriResolver, which may
     * copy the content into the cache. Returns null when nothing readable is found.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        ContentUriResolver resolver = new ContentUriResolver(context);
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String[] split = docId.split(":");
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)
                    && split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                File file = new File(Environment.getExternalStorageDirectory(), split[1]);
                if (file.canRead()) {
                    return file.getAbsolutePath();
                }
            } else if ("com.android.providers.media.documents".equals(authority) && split.length > 1) {
                Uri mediaUri = mediaContentUri(split[0]);
                if (mediaUri != null) {
                    try {
                        String path = resolver.getPath(ContentUris.withAppendedId(mediaUri, Long.parseLong(split[1])));
                        if (path != null) {
                            return path;
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return resolver.getPath(uri);
    }

    private static Uri mediaContentUri(String type) {
        switch (type) {
            case "video":
                return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            case "audio":
                return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            case "image":
                return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            default:
                return null;
        }
    }
}
