// Stand-in for PictureSelector (com.luck.picture.lib): not served by any registry; invisible activity that runs the system picker and hands back LocalMedia.
package com.luck.picture.lib.basic;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts ACTION_GET_CONTENT for the pending request and finishes with the result. Items with a
 * MediaStore id carry it; others are copied into the cache and carry that file's path.
 * Must be declared in the manifest (a translucent, no-title theme suits it).
 */
public class PictureSelectorSupporterActivity extends Activity {
    private static final int REQUEST_PICK = 0x5E1;

    private static int sMimeType;
    private static boolean sMultiple;
    private static OnResultCallbackListener<LocalMedia> sListener;

    static synchronized void setPending(int mimeType, boolean multiple,
            OnResultCallbackListener<LocalMedia> listener) {
        sMimeType = mimeType;
        sMultiple = multiple;
        sListener = listener;
    }

    private static synchronized OnResultCallbackListener<LocalMedia> takeListener() {
        OnResultCallbackListener<LocalMedia> listener = sListener;
        sListener = null;
        return listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Recreated while the picker is open; its result still arrives here.
            return;
        }
        // Unlike PictureSelector, which declares its activity of this name in the library's own
        // manifest, this activity has to be declared by the app.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(sMimeType == SelectMimeType.TYPE_IMAGE ? "image/*" : "*/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, sMultiple);
        try {
            startActivityForResult(intent, REQUEST_PICK);
        } catch (Exception e) {
            Log.w("PictureSelector", "no system picker", e);
            deliver(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        List<Uri> uris = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    if (clipData.getItemAt(i).getUri() != null) {
                        uris.add(clipData.getItemAt(i).getUri());
                    }
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        if (uris.isEmpty()) {
            deliver(null);
            return;
        }
        if (!sMultiple && uris.size() > 1) {
            uris = uris.subList(0, 1);
        }
        final List<Uri> picked = new ArrayList<>(uris);
        final File cacheDir = new File(getCacheDir(), "picture_selector");
        final ContentResolver resolver = getContentResolver();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            ArrayList<LocalMedia> result = new ArrayList<>();
            for (int i = 0; i < picked.size(); i++) {
                LocalMedia media = toLocalMedia(resolver, picked.get(i), cacheDir, i);
                if (media != null) {
                    result.add(media);
                }
            }
            main.post(() -> deliver(result));
        }, "PictureSelector").start();
    }

    private void deliver(ArrayList<LocalMedia> result) {
        OnResultCallbackListener<LocalMedia> listener = takeListener();
        if (listener != null) {
            if (result == null || result.isEmpty()) {
                listener.onCancel();
            } else {
                listener.onResult(result);
            }
        }
        finish();
    }

    private LocalMedia toLocalMedia(ContentResolver resolver, Uri uri, File cacheDir, int index) {
        long id = mediaStoreId(uri);
        if (id > 0) {
            // Only the id and path are filled in; PictureSelector's LocalMedia also carries the
            // item's MIME type, size and dimensions.
            return new LocalMedia(id, uri.toString());
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new LocalMedia(0, uri.getPath());
        }
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        if (!cacheDir.isDirectory() && !cacheDir.mkdirs()) {
            return null;
        }
        File copy = new File(cacheDir, System.currentTimeMillis() + "_" + index
                + (extension == null ? "" : "." + extension));
        try (InputStream in = resolver.openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException | SecurityException e) {
            Log.w("PictureSelector", "cannot read " + uri, e);
            copy.delete();
            return null;
        }
        return new LocalMedia(0, copy.getAbsolutePath());
    }

    /** The MediaStore id of a content://media/external/... or media documents URI, else 0. */
    private long mediaStoreId(Uri uri) {
        try {
            if ("media".equals(uri.getAuthority())) {
                List<String> segments = uri.getPathSegments();
                if (!segments.isEmpty() && segments.get(0).startsWith("external")) {
                    return ContentUris.parseId(uri);
                }
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())
                    && DocumentsContract.isDocumentUri(this, uri)) {
                String documentId = DocumentsContract.getDocumentId(uri);
                int colon = documentId.indexOf(':');
                if (colon > 0 && "image".equals(documentId.substring(0, colon))) {
                    return Long.parseLong(documentId.substring(colon + 1));
                }
            }
        } catch (RuntimeException e) {
            // Not a numeric id.
        }
        return 0;
    }
}
