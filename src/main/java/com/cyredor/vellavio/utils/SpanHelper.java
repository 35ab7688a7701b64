/*
 * Builds SpannableStrings in which each occurrence of a search string gets a ClickableSpan that
 * draws it in a given color with no underline. All four methods find occurrences the same way.
 * Each pass searches the unconsumed remainder and places the span at the found index plus
 * startIndex, which counts the characters already consumed. It then drops everything up to the end
 * of the match. highlightClickable adds per-match colors and click listeners, and the two WithIcon
 * variants also place an InflatedViewSpan at the start.
 */
package com.cyredor.vellavio.utils;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.view.InflatedViewSpan;

import java.util.List;

public class SpanHelper {
    public static SpannableString highlightText(String s, String match, @ColorInt int color) {
        // A null text or a null match yields an empty string with no spans.
        if (s == null || match == null) {
            return new SpannableString("");
        }
        SpannableString spannableString = new SpannableString(s);
        if (s.contains(match)) {
            int startIndex = 0;
            // Traced for s abab and match ab: the first pass spans 0 to 2, consumes 2 characters
            // and leaves ab; the second pass spans 2 to 4 and leaves an empty remainder, which
            // ends the loop. Occurrences are found left to right without overlap, and reassigning
            // s does not change the SpannableString built from the original text.
            while (s.contains(match)) {
                ClickableSpan clickSpan = new ClickableSpan() {
                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(color);
                        ds.setUnderlineText(false);
                    }

                    // Clicks on these spans do nothing; the span is there only to draw the color.
                    @Override
                    public void onClick(@NonNull View view) {

                    }
                };
                spannableString.setSpan(clickSpan, s.indexOf(match) + startIndex, s.indexOf(match) + startIndex + match.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                int proLength = s.indexOf(match) + match.length();
                startIndex += proLength;
                s = s.substring(proLength);
            }
        }
        return spannableString;
    }

    public static SpannableString highlightClickable(@NonNull String s, List<String> matchList, List<Integer> colorList, List<View.OnClickListener> listenerList) {
        SpannableString spannableString = new SpannableString(s);
        // matchList drives the loop, and colorList must hold an entry for each index of matchList.
        // listenerList may be null or shorter, in which case clicks on that match run no listener.
        for (int i = 0; i < matchList.size(); i++) {
            String match = matchList.get(i);
            if (s.contains(match)) {
                int startIndex = 0;
                // The loop index is copied into an effectively final local so that the anonymous
                // span can read it.
                int index = i;
                // Each match scans its own copy of the full text, so matches from different
                // entries can produce overlapping spans.
                String temp = s;
                while (temp.contains(match)) {
                    ClickableSpan clickSpan = new ClickableSpan() {
                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(colorList.get(index));
                            ds.setUnderlineText(false);
                        }

                        @Override
                        public void onClick(@NonNull View view) {
                            if (listenerList != null && listenerList.size() > index) {
                                listenerList.get(index).onClick(view);
                            }
                            // After the listener runs, the clicked view is cast to TextView, and a
                            // black foreground span is added over its current selection on this
                            // same SpannableString.
                            TextView textView = (TextView) view;
                            textView.setHighlightColor(Color.TRANSPARENT);
                            textView.setMovementMethod(LinkMovementMethod.getInstance());
                            spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), textView.getSelectionStart(), textView.getSelectionEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    };
                    spannableString.setSpan(clickSpan, temp.indexOf(match) + startIndex, temp.indexOf(match) + startIndex + match.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    int proLength = temp.indexOf(match) + match.length();
                    startIndex += proLength;
                    temp = temp.substring(proLength);
                }
            }
        }

        return spannableString;
    }

    public static SpannableString highlightAllWithIcon(@NonNull String s, List<String> matchList, @ColorInt int color) {
        SpannableString spannableString = new SpannableString(s);
        // temp begins with a space, so its index of a space is always 0, and the icon span below
        // always covers the first character of s, from 0 to 1.
        String temp = " " + s;
        for (String match : matchList) {
            if (s.contains(match)) {
                int startIndex = 0;
                String rest = s;
                while (rest.contains(match)) {
                    ClickableSpan clickSpan = new ClickableSpan() {
                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(color);
                            ds.setUnderlineText(false);
                        }

                        @Override
                        public void onClick(@NonNull View view) {

                        }
                    };
                    spannableString.setSpan(clickSpan, rest.indexOf(match) + startIndex, rest.indexOf(match) + startIndex + match.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    int proLength = rest.indexOf(match) + match.length();
                    startIndex += proLength;
                    rest = rest.substring(proLength);
                }
            }
        }
        InflatedViewSpan ivs = new InflatedViewSpan(App.getAppContext());
        // An empty s has no character to cover, so the icon span is skipped.
        if (!s.isEmpty()) {
            spannableString.setSpan(ivs, temp.indexOf(" "), temp.indexOf(" ") + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    public static SpannableString highlightWithIcon(@NonNull String s, @NonNull String match, @ColorInt int color) {
        SpannableString spannableString = new SpannableString(s);
        String temp = " " + s;
        if (s.contains(match)) {
            int startIndex = 0;
            // Uses the same occurrence walk as highlightText but without the null check, so s and
            // match must be non-null.
            while (s.contains(match)) {
                ClickableSpan clickSpan = new ClickableSpan() {
                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(color);
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(@NonNull View view) {

                    }
                };
                spannableString.setSpan(clickSpan, s.indexOf(match) + startIndex, s.indexOf(match) + startIndex + match.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                int proLength = s.indexOf(match) + match.length();
                startIndex += proLength;
                s = s.substring(proLength);
            }
        }

        InflatedViewSpan ivs = new InflatedViewSpan(App.getAppContext());
        // This length check matches the empty-string check in highlightAllWithIcon, since the icon
        // covers positions 0 to 1.
        if (spannableString.length() > 0) {
            spannableString.setSpan(ivs, temp.indexOf(" "), temp.indexOf(" ") + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }
}
