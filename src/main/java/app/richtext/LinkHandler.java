package app.richtext;

import com.zzhoujay.richtext.c_2;

/**
 * Sees each link of a rich text before its clickable span is made; it may read and replace the
 * link's url.
 */
public interface LinkHandler {
    void handle(c_2 link);
}
