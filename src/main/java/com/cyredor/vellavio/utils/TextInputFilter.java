package com.cyredor.vellavio.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter for text sent to the translation service: emoji and other pictographs (with their
 * joiners and variation selectors) are dropped, everything else (Chinese, Uyghur, Latin,
 * digits, punctuation, line breaks) is kept.
 */
public class TextInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = null;
        int i = start;
        while (i < end) {
            int codePoint = Character.codePointAt(source, i);
            int length = Character.charCount(codePoint);
            if (isEmoji(codePoint)) {
                if (kept == null) {
                    kept = new StringBuilder(source.subSequence(start, i));
                }
            } else if (kept != null) {
                kept.appendCodePoint(codePoint);
            }
            i += length;
        }
        // null keeps the input unchanged.
        return kept;
    }

    private static boolean isEmoji(int codePoint) {
        if (codePoint == 0x200D || codePoint == 0x20E3 || (codePoint >= 0xFE00 && codePoint <= 0xFE0F)) {
            return true;
        }
        if (codePoint >= 0x2600 && codePoint <= 0x27BF) {
            return Character.getType(codePoint) == Character.OTHER_SYMBOL;
        }
        if (codePoint > 0xFFFF) {
            // Supplementary letters (rare CJK characters) stay; symbols there are pictographs.
            return !Character.isLetterOrDigit(codePoint);
        }
        return false;
    }
}
