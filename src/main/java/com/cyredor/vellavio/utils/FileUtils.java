package com.cyredor.vellavio.utils;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * Path of a picked file's uri, including document uris from the system file picker, and file
 * name helpers for picked, downloaded and recorded files.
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

    /**
     * Files that can be sent for human translation.
     */
    private static final String[] SUPPORTED = {"txt", "docx"};

    /**
     * Deletes the file at path; false when there was nothing to delete or it could not be deleted.
     */
    public static boolean deleteFile(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    /**
     * The extension of a file name, path or URL, lower case and without the dot ("" if none).
     */
    public static String getExtension(String path) {
        if (path == null) {
            return "";
        }
        String name = path;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        int fragment = name.indexOf('#');
        if (fragment >= 0) {
            name = name.substring(0, fragment);
        }
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
    }

    /**
     * The type of a file as its extension (see getExtension).
     */
    public static String getFileType(String path) {
        return getExtension(path);
    }

    public static boolean isSupportedFile(String path) {
        String extension = getExtension(path);
        for (String type : SUPPORTED) {
            if (type.equals(extension)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The MIME type for a file name, "application/octet-stream" when it is not known.
     */
    public static String getMimeType(String fileName) {
        String extension = getExtension(fileName);
        String type = extension.isEmpty() ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (type == null && extension.equals("docx")) {
            type = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
        }
        return type != null ? type : "application/octet-stream";
    }
}
