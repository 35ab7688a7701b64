/*
 * Builds styled text for Android views. The static getColorString methods scan a string with one
 * or more regular expressions and give every match a color, plus a click handler when one is
 * supplied. Instances instead build text piece by piece: each append adds plain or colored,
 * optionally clickable, text to a shared SpannableStringBuilder, and finish returns the result.
 */
package com.cyredor.vellavio.utils;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RichTextUtil {
    /**
     * Created lazily by append; stays null until the first append call.
     */
    private SpannableStringBuilder builder = null;

    public static CharSequence getColorString(String content, String regex, int color) {
        return getColorString(content, regex, color, null);
    }

    public static CharSequence getColorString(final String content, String regex, final int color, final View.OnClickListener listener) {
        SpannableString spannableString = new SpannableString(content);
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(spannableString);
        // Every match is styled, not only the first; each match gets its own spans.
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (listener != null) {
                // The clickable span repaints the text in the same color without an underline. A
                // TextView needs a movement method such as LinkMovementMethod for the click to
                // reach the listener.
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        listener.onClick(view);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(color);
                        ds.setUnderlineText(false);
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    public static CharSequence getColorString(final String content, List<String> regexList, final Map<String, Integer> regexColorMap) {
        return getColorString(content, regexList, regexColorMap, null);
    }

    public static CharSequence getColorString(final String content, List<String> regexList, final Map<String, Integer> regexColorMap, final Map<String, View.OnClickListener> listenerMap) {
        SpannableString spannableString = new SpannableString(content);
        // Patterns run in list order over the same text, so overlapping matches from different
        // patterns carry several color spans.
        for (int i = 0; i < regexList.size(); i++) {
            final String regex = regexList.get(i);
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(spannableString);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                // Every regex in the list must have a color in the map; a missing entry makes the
                // unboxing throw NullPointerException.
                spannableString.setSpan(new ForegroundColorSpan(regexColorMap.get(regex)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Click handling is optional per pattern: only regexes with a listener in the map
                // become clickable.
                if (listenerMap != null) {
                    View.OnClickListener listener = listenerMap.get(regex);
                    if (listener != null) {
                        spannableString.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View view) {
                                listener.onClick(view);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setColor(regexColorMap.get(regex));
                                ds.setUnderlineText(false);
                            }
                        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        return spannableString;
    }

    public RichTextUtil append(String text) {
        return this.append(text, -1);
    }

    public RichTextUtil append(String text, int color) {
        return this.append(text, color, null);
    }

    public RichTextUtil append(final String text, final int color, final View.OnClickListener listener) {
        // TextUtils.isEmpty is true for null or zero length, so a still-empty builder is simply
        // replaced by a fresh one.
        if (TextUtils.isEmpty(builder)) {
            builder = new SpannableStringBuilder();
        }
        // Empty or null text adds nothing but still returns this for chaining.
        if (TextUtils.isEmpty(text)) {
            return this;
        } else if (color == -1) {
            builder.append(text);
            return this;
        } else {
            SpannableString spannableString = new SpannableString(text);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
            // The color and click spans cover the whole appended piece, from 0 to its length.
            spannableString.setSpan(colorSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (listener != null) {
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        listener.onClick(view);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(color);
                        ds.setUnderlineText(false);
                    }
                }, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            builder.append(spannableString);
            return this;
        }
    }

    public SpannableStringBuilder finish() {
        // Returns null if append was never called, and otherwise the shared builder itself, so
        // later appends also change the returned text.
        return builder;
    }
}
