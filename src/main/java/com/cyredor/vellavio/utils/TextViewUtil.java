package com.cyredor.vellavio.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.view.TagSpan;

import java.util.Collections;
import java.util.List;

/**
 * Coloured keywords in example sentences. The "TagImg" variants expect the text to start with a
 * two-character placeholder (callers prepend "程序"), which is replaced by the room for the
 * example tag drawn over it (TagSpan); keywords are looked for after it.
 */
public class TextViewUtil {
    private static final int TAG_PLACEHOLDER_LENGTH = 2;

    /** Every occurrence of keyword in the colour; an empty keyword colours nothing. */
    public static CharSequence setSpanColorStr(String text, String keyword, int color) {
        if (text == null) {
            return "";
        }
        if (keyword == null || keyword.isEmpty()) {
            return text;
        }
        return SpanHelper.highlightText(text, keyword, color);
    }

    public static CharSequence setSpanTagImg(String text, String keyword, int color) {
        return setSpanColorTagImg(text, keyword == null ? null : Collections.singletonList(keyword), color);
    }

    public static CharSequence setSpanColorTagImg(String text, List<String> keywords, int color) {
        if (text == null) {
            return "";
        }
        SpannableString spannable = new SpannableString(text);
        if (text.length() >= TAG_PLACEHOLDER_LENGTH) {
            spannable.setSpan(new TagSpan(App.getAppContext()), 0, TAG_PLACEHOLDER_LENGTH, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (keywords != null) {
            for (String keyword : keywords) {
                if (keyword == null || keyword.isEmpty()) {
                    continue;
                }
                int from = Math.min(TAG_PLACEHOLDER_LENGTH, text.length());
                int index;
                while ((index = text.indexOf(keyword, from)) >= 0) {
                    spannable.setSpan(new ForegroundColorSpan(color), index, index + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    from = index + keyword.length();
                }
            }
        }
        return spannable;
    }
}
