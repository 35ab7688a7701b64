package com.cyredor.vellavio.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.widget.TextView;

/**
 * The app's Uyghur UI font (assets/fonts/AlpEkran.ttf), read once and shared by UIEdt,
 * UGTabLayout and AppUtils.getTypeface. When the asset is missing the views keep the default
 * font instead of failing to inflate.
 */
public final class UIFont {
    private static final String TAG = "UIFont";
    private static final String FONT_PATH = "fonts/AlpEkran.ttf";
    private static Typeface typeface;
    private static boolean loaded;

    private UIFont() {
    }

    /**
     * The font, or null when the asset cannot be read; a failed read is not retried.
     */
    public static synchronized Typeface get(Context context) {
        if (!loaded) {
            loaded = true;
            try {
                typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), FONT_PATH);
            } catch (RuntimeException e) {
                Log.w(TAG, "font asset not readable: " + FONT_PATH, e);
                typeface = null;
            }
        }
        return typeface;
    }

    /**
     * Sets the font on the view, keeping the view's own style (bold, italic); does nothing when
     * the font is missing.
     */
    public static void apply(TextView view) {
        Typeface font = get(view.getContext());
        if (font == null) {
            return;
        }
        Typeface current = view.getTypeface();
        int style = current != null ? current.getStyle() : Typeface.NORMAL;
        view.setTypeface(font, style);
    }
}
