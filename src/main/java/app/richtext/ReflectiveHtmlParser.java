/*
 * Parses HTML with a static fromHtml method found once by reflection on a class loaded by name,
 * and falls back to the platform android.text.Html parser; both receive no image getter and the
 * tag handler given at construction.
 */
package app.richtext;

import android.text.Html;
import android.text.Spanned;

import java.lang.reflect.Method;

public class ReflectiveHtmlParser implements HtmlParser {
    private Html.TagHandler tagHandler;
    private static final Method fromHtmlMethod;

    static {
        Method m = null;
        try {
            // Any failure to find the class or method leaves fromHtmlMethod null, so every parse
            // uses the platform parser.
            Class<?> htmlClass = Class.forName("com.zzhoujay.html.Html");
            m = htmlClass.getMethod("fromHtml", String.class, Html.ImageGetter.class, Html.TagHandler.class);
        } catch (Exception e) {
            // fallback: will use android.text.Html
        }
        fromHtmlMethod = m;
    }

    public ReflectiveHtmlParser(Html.TagHandler tagHandler) {
        this.tagHandler = tagHandler;
    }

    @Override
    public Spanned parse(String html) {
        if (fromHtmlMethod != null) {
            try {
                // Any exception from this call falls through to the platform parser for the same
                // html.
                return (Spanned) fromHtmlMethod.invoke(null, html, null, tagHandler);
            } catch (Exception e) {
                // fallback to Android HTML
            }
        }
        return Html.fromHtml(html, null, tagHandler);
    }
}
