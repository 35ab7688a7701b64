// Stand-in for RichText (com.zzhoujay.richtext): not served by any registry; a URL span with click and long-click callbacks.
package com.zzhoujay.richtext.spans;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;

import com.zzhoujay.richtext.c_2;
import com.zzhoujay.richtext.callback.UrlClickListener;
import com.zzhoujay.richtext.callback.UrlLongClickListener;

/**
 * Clicking calls the click listener; when there is none or it declines, the url is opened with
 * ACTION_VIEW. onLongClick passes a long click to the long-click listener.
 */
public class LongClickableURLSpan extends URLSpan {
    private final UrlClickListener clickListener;
    private final UrlLongClickListener longClickListener;

    public LongClickableURLSpan(c_2 link, UrlClickListener clickListener,
            UrlLongClickListener longClickListener) {
        super(link.getUrl());
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }

    @Override
    public void onClick(View widget) {
        if (clickListener != null && clickListener.onUrlClick(getURL())) {
            return;
        }
        Context context = widget.getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getURL()));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("LongClickableURLSpan", "no activity for " + getURL());
        }
    }

    /** Returns true when the long click was handled by the listener. */
    public boolean onLongClick(View widget) {
        return longClickListener != null && longClickListener.onUrlLongClick(getURL());
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(true);
    }
}
