package app.richtext;

import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

/**
 * Turns HTML into styled text with android.text.Html. When a TextView is given and the text has
 * links, the view is made to follow link clicks.
 */
public final class HtmlConverter {

    private HtmlConverter() {
    }

    public static Spanned fromHtml(String html, Html.ImageGetter imageGetter, TextView textView) {
        Spanned spanned;
        String source = html == null ? "" : html;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
        } else {
            spanned = Html.fromHtml(source, imageGetter, null);
        }
        SpannableStringBuilder text = new SpannableStringBuilder(spanned);
        // Html leaves newlines after the last block tag.
        while (text.length() > 0 && text.charAt(text.length() - 1) == '\n') {
            text.delete(text.length() - 1, text.length());
        }
        if (textView != null && text.getSpans(0, text.length(), URLSpan.class).length > 0) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return text;
    }
}
