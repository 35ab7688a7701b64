/*
 * Flattens a map from source text to its translations into TranslationEntry records tagged with
 * the app's package name. It then uploads them and returns the uploader's result.
 */
package app.sync;

import android.content.Context;

import translation.TranslationEntry;
import translation.TranslationItem;

import upload.TranslationUploader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TranslationSync {

    public static boolean syncTranslations(Context context, Map<String, List<TranslationItem>> translationMap) {
        // A null map returns false without uploading; an empty map still calls upload with an
        // empty list.
        if (translationMap == null) {
            return false;
        }
        String packageId = context.getPackageName();
        List<TranslationEntry> entries = new ArrayList<>();

        for (Map.Entry<String, List<TranslationItem>> entry : translationMap.entrySet()) {
            String text = entry.getKey();
            List<TranslationItem> translations = entry.getValue();
            // A key with a null list still produces one two-argument entry holding only the
            // package and the text.
            if (translations != null) {
                for (TranslationItem item : translations) {
                    // The map key goes in as the source text, alongside each item's own text,
                    // language, translation, phonetic and id.
                    entries.add(new TranslationEntry(
                            item.getText(),
                            packageId,
                            item.getLanguage(),
                            item.getTranslation(),
                            text,
                            null,
                            item.getPhonetic(),
                            item.getId()
                    ));
                }
            } else {
                entries.add(new TranslationEntry(packageId, text));
            }
        }

        return TranslationUploader.upload(context, entries);
    }
}
