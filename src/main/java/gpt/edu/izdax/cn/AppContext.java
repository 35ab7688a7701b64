package gpt.edu.izdax.cn;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import gpt.edu.izdax.cn.ui.inflater.LayoutInflaterFactory;

import java.util.Locale;

/**
 * The chat module's application context: the host app's (com.cyredor.vellavio.App), and the
 * language its resources answer in.
 */
public class AppContext {

    public static Context get() {
        return com.cyredor.vellavio.App.getAppContext();
    }

    /** Switches the resources to "ug" or "zh"; views inflated from now on use that language. */
    public static void setLanguage(String lang, LayoutInflaterFactory factory) {
        Locale locale = "ug".equals(lang) ? new Locale("ug") : Locale.SIMPLIFIED_CHINESE;
        Resources resources = get().getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        if (factory != null) {
            factory.setLanguage(lang);
        }
    }
}
