// Stand-in for RichText (com.zzhoujay.richtext): not served by any registry; renders HTML into a TextView with android.text.Html and clickable link spans.
package com.zzhoujay.richtext;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.zzhoujay.richtext.spans.LongClickableURLSpan;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * One rendered rich text. Images are not fetched: they show as transparent placeholders of the
 * configured size, or are left out.
 */
public class e_2 {
    private static final Map<Object, List<e_2>> sBound = new WeakHashMap<>();

    private final f_2 config;
    private WeakReference<TextView> textViewRef;

    private e_2(f_2 config, TextView textView) {
        this.config = config;
        this.textViewRef = new WeakReference<>(textView);
    }

    /** Prepares rich text for use; nothing is cached on disk, so there is nothing to set up. */
    public static void o(Context context) {
    }

    /** Starts a builder for an HTML source. */
    public static f_2.Builder i(String source) {
        return new f_2.Builder(source);
    }

    /** Releases every rich text bound to tag: they no longer refer to their TextViews. */
    public static void h(Object tag) {
        List<e_2> list;
        synchronized (sBound) {
            list = sBound.remove(tag);
        }
        if (list != null) {
            for (e_2 richText : list) {
                richText.textViewRef.clear();
            }
        }
    }

    static e_2 render(f_2 config, TextView textView) {
        e_2 richText = new e_2(config, textView);
        if (config.tag != null) {
            synchronized (sBound) {
                List<e_2> list = sBound.get(config.tag);
                if (list == null) {
                    list = new ArrayList<>();
                    sBound.put(config.tag, list);
                }
                list.add(richText);
            }
        }
        richText.apply(textView);
        return richText;
    }

    private void apply(TextView textView) {
        Html.ImageGetter imageGetter = source -> placeholder(textView);
        Spanned spanned;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(config.source, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
        } else {
            spanned = Html.fromHtml(config.source, imageGetter, null);
        }
        SpannableStringBuilder text = new SpannableStringBuilder(spanned);
        // Html leaves trailing newlines after block tags.
        while (text.length() > 0 && text.charAt(text.length() - 1) == '\n') {
            text.delete(text.length() - 1, text.length());
        }

        boolean hasLinks = false;
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            text.removeSpan(span);
            if (config.m >= 0) {
                c_2 link = new c_2(span.getURL());
                if (config.k != null) {
                    config.k.handle(link);
                }
                text.setSpan(new LongClickableURLSpan(link, config.o, config.q), start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                hasLinks = true;
            }
        }
        if (config.l) {
            ImageSpan[] images = text.getSpans(0, text.length(), ImageSpan.class);
            for (int i = images.length - 1; i >= 0; i--) {
                int start = text.getSpanStart(images[i]);
                int end = text.getSpanEnd(images[i]);
                text.removeSpan(images[i]);
                text.delete(start, end);
            }
        }

        textView.setText(text);
        if (hasLinks) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private Drawable placeholder(TextView textView) {
        int width = config.imageWidth;
        if (width == Integer.MAX_VALUE) {
            width = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        }
        int height = config.imageHeight;
        Drawable drawable = new ColorDrawable(Color.TRANSPARENT);
        drawable.setBounds(0, 0, Math.max(width, 0), Math.max(height, 0));
        return drawable;
    }
}
