package com.cyredor.vellavio.view.file_info;

import android.content.Context;
import android.os.Environment;

import com.cyredor.vellavio.utils.GeneralUtils;
import com.cyredor.vellavio.utils.ThreadUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.file.FileUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Looks for documents of the given types where users usually have them: the Download and
 * Documents folders, the WeChat and QQ receive folders and the app's own download folder.
 * The search runs on a background thread and the listener is called there with the files
 * found (newest first), or an empty list when none can be read.
 */
public class FileTypeSelector {
    /** How deep sub folders of each search folder are entered. */
    private static final int MAX_DEPTH = 3;
    private static final int MAX_RESULTS = 300;

    private static final String[] SEARCH_DIRS = {
            Environment.DIRECTORY_DOWNLOADS,
            Environment.DIRECTORY_DOCUMENTS,
            "tencent/MicroMsg/Download",
            "Android/data/com.tencent.mm/MicroMsg/Download",
            "tencent/QQfile_recv",
            "Android/data/com.tencent.mobileqq/Tencent/QQfile_recv",
    };

    private final Context context;
    private final Function1<? super List<ZFileBean>, Unit> listener;

    public FileTypeSelector(Context context, Function1<? super List<ZFileBean>, Unit> listener) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.listener = listener;
    }

    /**
     * @param types extensions without the dot, e.g. {"txt", "docx"}
     */
    public void search(String[] types) {
        ThreadUtils.runOnWorker(() -> {
            List<ZFileBean> result = new ArrayList<>();
            try {
                result = find(types);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            if (listener != null) {
                listener.invoke(result);
            }
        });
    }

    private List<ZFileBean> find(String[] types) {
        List<File> roots = new ArrayList<>();
        File storage = Environment.getExternalStorageDirectory();
        for (String dir : SEARCH_DIRS) {
            roots.add(new File(storage, dir));
        }
        roots.add(GeneralUtils.getDownloadDir(context));

        FileFilter filter = file -> {
            if (file.isHidden()) {
                return false;
            }
            if (file.isDirectory()) {
                return true;
            }
            String name = file.getName().toLowerCase(Locale.ROOT);
            for (String type : types) {
                if (name.endsWith("." + type.toLowerCase(Locale.ROOT))) {
                    return true;
                }
            }
            return false;
        };

        List<File> files = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (File root : roots) {
            collect(root, filter, 0, files, seen);
        }
        Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        List<ZFileBean> beans = new ArrayList<>();
        for (File file : files) {
            if (beans.size() >= MAX_RESULTS) {
                break;
            }
            long size = file.length();
            long date = file.lastModified();
            beans.add(new ZFileBean(file.getName(), FileUtils.formatSize(size), format.format(date),
                    file.getAbsolutePath(), size, date));
        }
        return beans;
    }

    private void collect(File dir, FileFilter filter, int depth, List<File> out, Set<String> seen) {
        if (depth > MAX_DEPTH || !dir.isDirectory() || !seen.add(canonical(dir))) {
            return;
        }
        // Files of at least one byte; empty files cannot be priced.
        for (File file : FileUtils.listFilesBySize(dir.getAbsolutePath(), filter, true, 1)) {
            if (file.isDirectory()) {
                collect(file, filter, depth + 1, out, seen);
            } else if (seen.add(canonical(file))) {
                out.add(file);
            }
        }
    }

    private static String canonical(File file) {
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            return file.getAbsolutePath();
        }
    }
}
