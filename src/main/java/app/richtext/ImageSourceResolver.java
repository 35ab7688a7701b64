/*
 * Maps an image source string to the Drawable drawn for it.
 */
package app.richtext;

import android.graphics.drawable.Drawable;

/** 图片图源 */
public interface ImageSourceResolver {
  Drawable getDrawable(String source);
}
