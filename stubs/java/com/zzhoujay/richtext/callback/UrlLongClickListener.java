// Stand-in for RichText (com.zzhoujay.richtext): not served by any registry; long-click callback of a link span.
package com.zzhoujay.richtext.callback;

public interface UrlLongClickListener {
    /** Returns true when the long click was handled. */
    boolean onUrlLongClick(String url);
}
