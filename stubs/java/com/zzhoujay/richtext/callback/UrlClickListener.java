// Stand-in for RichText (com.zzhoujay.richtext): not served by any registry; click callback of a link span.
package com.zzhoujay.richtext.callback;

public interface UrlClickListener {
    /** Returns true when the click was handled; otherwise the link is opened with a VIEW intent. */
    boolean onUrlClick(String url);
}
