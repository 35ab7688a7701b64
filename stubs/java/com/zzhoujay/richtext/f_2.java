// Stand-in for RichText (com.zzhoujay.richtext): not served by any registry; the rendering options of one rich text, with its builder.
package com.zzhoujay.richtext;

import android.widget.TextView;

import com.zzhoujay.richtext.callback.UrlClickListener;
import com.zzhoujay.richtext.callback.UrlLongClickListener;

import app.richtext.ActionHandler;
import app.richtext.LinkHandler;
import app.richtext.SecondaryActionHandler;

/**
 * Options for rendering one HTML source. Links are clickable when m >= 0; images get the click
 * handlers only when m > 0; l = true drops images.
 */
public class f_2 {
    /** Sees every link before its span is made and may change its url. */
    public LinkHandler k;

    /** True to leave images out. */
    public boolean l;

    /** Clickability: below 0 nothing, 0 links only, above 0 links and images. */
    public int m;

    /** Image click handler. */
    public ActionHandler n;

    /** Link click listener. */
    public UrlClickListener o;

    /** Image long-click handler. */
    public SecondaryActionHandler p;

    /** Link long-click listener. */
    public UrlLongClickListener q;

    final String source;

    Object tag;

    /** Placeholder image width; Integer.MAX_VALUE fills the text width, below 0 means unknown. */
    int imageWidth = Integer.MIN_VALUE;

    /** Placeholder image height; below 0 means unknown. */
    int imageHeight = Integer.MIN_VALUE;

    f_2(String source) {
        this.source = source == null ? "" : source;
    }

    /** Collects options, then renders into a TextView with c(TextView). */
    public static class Builder {
        private final f_2 config;

        Builder(String source) {
            config = new f_2(source);
        }

        /** Groups the result under tag, so e_2.h(tag) releases it. */
        public Builder b(Object tag) {
            config.tag = tag;
            return this;
        }

        /** True to leave images out. */
        public Builder d(boolean noImage) {
            config.l = noImage;
            return this;
        }

        /**
         * Size of image placeholders: Integer.MAX_VALUE width fills the text width,
         * Integer.MIN_VALUE means no fixed size.
         */
        public Builder e(int width, int height) {
            config.imageWidth = width;
            config.imageHeight = height;
            return this;
        }

        /** Renders the source into textView. */
        public e_2 c(TextView textView) {
            return e_2.render(config, textView);
        }
    }
}
