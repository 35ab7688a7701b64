package gpt.edu.izdax.cn.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.regex.Pattern;

/** Helpers of the chat screen: text tests and splits, the clipboard, the gallery, preferences. */
public class CommonUtils {
    /** Longest text one TTS request takes; longer text is sent in pieces. */
    public static final int MAX_TTS_LENGTH = 200;

    /** True when some part of the text matches the regular expression. */
    public static boolean matchesPattern(String text, String regex) {
        return text != null && Pattern.compile(regex).matcher(text).find();
    }

    /**
     * Pieces of at most MAX_TTS_LENGTH characters, each cut after the last sentence end
     * (。！？.!?\n) inside the limit when there is one.
     */
    public static ArrayList<String> splitForTts(String text) {
        ArrayList<String> pieces = new ArrayList<>();
        String rest = text;
        while (rest.length() > MAX_TTS_LENGTH) {
            int cut = -1;
            for (int i = MAX_TTS_LENGTH - 1; i > 0; i--) {
                if ("。！？.!?\n".indexOf(rest.charAt(i)) >= 0) {
                    cut = i + 1;
                    break;
                }
            }
            if (cut <= 0) {
                cut = MAX_TTS_LENGTH;
            }
            pieces.add(rest.substring(0, cut));
            rest = rest.substring(cut);
        }
        if (!rest.trim().isEmpty()) {
            pieces.add(rest);
        }
        return pieces;
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    /** Copies the image file into the device's picture gallery. */
    public static void saveToGallery(Activity activity, File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return;
        }
        try (InputStream in = Files.newInputStream(file.toPath());
             OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
            if (out != null) {
                in.transferTo(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A string the host app keeps in its default preferences, or "" when it has none. */
    public static String getPref(Context context, String key) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE).getString(key, "");
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
