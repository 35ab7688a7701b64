package com.cyredor.vellavio.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Opens a local file in another app that can show its type (e.g. a txt or docx viewer).
 */
public final class FileOpenUtils {

    private FileOpenUtils() {
    }

    /**
     * Shares the file through the app's FileProvider with a read grant and lets the user pick the
     * viewer. Missing files and devices with no fitting app only get a message.
     */
    public static void openFile(Context context, File file) {
        if (context == null) {
            return;
        }
        if (file == null || !file.isFile()) {
            ExtKt.showMessage(context, "File not found");
            return;
        }
        try {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, FileUtils.getMimeType(file.getName()));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Intent chooser = Intent.createChooser(intent, null);
            // The context may be the application context, which needs a new task to start from.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            ExtKt.showMessage(context, "No app can open " + file.getName());
        }
    }
}
