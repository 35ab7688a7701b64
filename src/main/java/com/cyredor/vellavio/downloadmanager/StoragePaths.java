package com.cyredor.vellavio.downloadmanager;

import android.os.Environment;

import java.io.File;

/** The public storage folders by type (Environment.DIRECTORY_*, e.g. "DCIM"). */
public enum StoragePaths {
    INSTANCE;

    public File getDirectory(String type) {
        return Environment.getExternalStoragePublicDirectory(type);
    }
}
