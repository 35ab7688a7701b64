/*
 * Converts an HTML string into styled Spanned text for display.
 */
package app.richtext;

import android.text.Spanned;

/**
 * 对外接口，HTML解析类
 */
public interface HtmlParser {
    Spanned parse(String html);
}
