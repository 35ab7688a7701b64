/*
 * Wraps the platform download manager as a single-instance enum. get stores the system service and
 * returns the instance; it must run before addDownload or refresh, which both use that stored
 * service. addDownload enqueues a request and returns a record with the system's id and the
 * expected file path, and refresh later copies the system's status into that record.
 */
package com.cyredor.vellavio.downloadmanager;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.cyredor.vellavio.data.DownloadRecord;

import java.io.File;

/**
 * Downloads through the system download manager into a folder of the public Download directory.
 * A record's status is the system's (8: finished).
 */
public enum DownloadManager {
    INSTANCE;

    private android.app.DownloadManager system;

    public DownloadManager get(Context context) {
        // The application context keeps the stored service from holding an activity; each call
        // replaces the stored service.
        system = (android.app.DownloadManager) context.getApplicationContext()
                .getSystemService(Context.DOWNLOAD_SERVICE);
        return this;
    }

    public DownloadRecord addDownload(String url, String name, String directory, long size, String description) {
        android.app.DownloadManager.Request request = new android.app.DownloadManager.Request(Uri.parse(url));
        request.setTitle(name);
        request.setDescription(description);
        // The file lands in Download/<directory>/<name>, e.g. directory "apk" and name "a.apk"
        // give Download/apk/a.apk.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, directory + "/" + name);
        request.setNotificationVisibility(android.app.DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        long id = system.enqueue(request);
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), directory + "/" + name);
        // The record starts at status 1 until refresh replaces it with the system's value.
        return new DownloadRecord(id, 1, file.getPath());
    }

    /**
     * Reads the record's status back from the system; false when the system no longer knows it.
     */
    public boolean refresh(DownloadRecord record) {
        Cursor cursor = system.query(new android.app.DownloadManager.Query().setFilterById(record.getDownloadId()));
        if (cursor == null) {
            return false;
        }
        try {
            // No row means the system no longer has this id, e.g. after the download was removed.
            if (!cursor.moveToFirst()) {
                return false;
            }
            record.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow(android.app.DownloadManager.COLUMN_STATUS)));
            return true;
        } finally {
            // Closes the cursor on every path once it is non-null, including the no-row return.
            cursor.close();
        }
    }
}
