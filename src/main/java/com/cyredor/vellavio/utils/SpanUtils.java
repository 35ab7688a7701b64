/*
 * Builds SpannableStrings that color every regex match and can make the matches clickable.
 * highlightMatches delegates to highlightMatchesWithClick with no listener. highlightKeywords
 * compiles each keyword as its own pattern and takes colors and listeners from maps keyed by that
 * keyword. ClickableSpan only reacts to touches when the hosting TextView uses a movement method
 * such as LinkMovementMethod.
 */
package com.cyredor.vellavio.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpanUtils {

    /**
     * 匹配文本中的特定内容，给它们添加颜色
     */
    public static CharSequence highlightMatches(String text, String regex, int color) {
        return highlightMatchesWithClick(text, regex, color, null);
    }

    /**
     * 匹配文本中的特定内容，给它们添加颜色和点击事件（如果需要）
     */
    public static CharSequence highlightMatchesWithClick(String text, String regex, int color, View.OnClickListener listener) {
        SpannableString spannableString = new SpannableString(text);
        // regex is used as a pattern, not as literal text, so regex metacharacters in it take
        // effect.
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(spannableString);


        // Each find resumes at the end of the previous match, so the spans for one pattern never
        // overlap.
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();

            // 设置颜色
            spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 设置点击事件（如果有监听器）
            if (listener != null) {
                // ClickableSpan would otherwise draw in the link color with an underline.
                // updateDrawState reapplies the chosen color and turns the underline off.
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        listener.onClick(widget);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(color);
                        ds.setUnderlineText(false);
                    }
                };
                spannableString.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    /**
     * 高亮匹配关键词
     */
    public static CharSequence highlightKeywords(String text, List<String> keywords, Map<String, Integer> keywordColors, Map<String, View.OnClickListener> keywordClickListeners) {
        SpannableString spannableString = new SpannableString(text);

        for (int i = 0; i < keywords.size(); i++) {
            String keyword = keywords.get(i);
            // Each keyword is compiled as a regex, so "a.b" also matches "axb". Matches from
            // different keywords may overlap and stack spans.
            Pattern pattern = Pattern.compile(keyword);
            Matcher matcher = pattern.matcher(spannableString);

            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();

                // 设置颜色
                int color = keywordColors.get(keyword);
                spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // 设置点击事件（如果有监听器）
                if (keywordClickListeners != null) {
                    View.OnClickListener listener = keywordClickListeners.get(keyword);
                    if (listener != null) {
                        ClickableSpan clickableSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                listener.onClick(widget);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                int color = keywordColors.get(keyword);
                                ds.setColor(color);
                                ds.setUnderlineText(false);
                            }
                        };
                        spannableString.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }

        return spannableString;
    }
}
