package cn.vellavio.film.app;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The film module's application state: the application context and the interface font. The
 * module runs inside the host app, so its entry screen (RankingActivityNew) sets them.
 */
public class App {
    public static Context mContext;
    public static Typeface UiFont;
}
