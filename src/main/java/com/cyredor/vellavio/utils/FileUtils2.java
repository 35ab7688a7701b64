package com.cyredor.vellavio.utils;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * File name helpers for picked, downloaded and recorded files.
 */
public class FileUtils2 {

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
