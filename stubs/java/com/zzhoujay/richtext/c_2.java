// Stand-in for RichText (com.zzhoujay.richtext): not served by any registry; holds a link's url while it is turned into a clickable span.
package com.zzhoujay.richtext;

/**
 * A link found in rich text; a link handler may read and replace its url before the span is made.
 */
public class c_2 {
    private String url;

    public c_2(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
