package com.cyredor.vellavio.language;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.utils.PrefsManager;
import com.cyredor.vellavio.view.UIFont;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The app's interface language, Uyghur or Chinese, kept in preferences under "language" ("ug" or
 * "zh"; Chinese until the user picks). The static checks answer "is the chosen language Uyghur";
 * the callers use several names for that one question.
 * <p>
 * The instance re-localises views: a view carries a tag "skin:NAME:ATTR" (as its plain tag or under
 * one of the tag keys below) and gets the string resource NAME of the chosen language as its text
 * (ATTR "text") or hint (ATTR "hint"). Layout direction of whole screens stays left-to-right as
 * elsewhere in the app; applyDirection sets right-to-left per view for Uyghur.
 */
public class LocaleUtils {

    private static final String PREF_LANGUAGE = "language";
    private static final String UYGHUR = "ug";
    private static final String CHINESE = "zh";
    private static final Locale UYGHUR_LOCALE = new Locale(UYGHUR);

    private static final String SKIN_PREFIX = "skin:";
    /**
     * Names of the id resources the callers use as the key of a skin tag.
     */
    private static final String[] TAG_KEY_NAMES = {"tag_skin_name", "skin_tag_id", "id_language_change", "lang_text"};
    /**
     * The key BaseFragment stores the title's skin tag under.
     */
    private static final int TITLE_TAG_KEY = R.id.base_fragment_setTag;

    private static volatile LocaleUtils instance;
    private static volatile String language;

    private final List<Activity> activities = new ArrayList<>();
    private int[] tagKeys;
    private Resources localizedResources;
    private String localizedLanguage;

    private LocaleUtils() {
    }

    public static LocaleUtils getInstance() {
        if (instance == null) {
            synchronized (LocaleUtils.class) {
                if (instance == null) {
                    instance = new LocaleUtils();
                }
            }
        }
        return instance;
    }

    // ------------------------------------------------------------------ chosen language

    private static String language() {
        String current = language;
        if (current == null) {
            Context context = App.getAppContext();
            if (context == null) {
                return CHINESE;
            }
            current = PrefsManager.getInstance(context).get(PREF_LANGUAGE, CHINESE);
            language = current;
        }
        return current;
    }

    public static boolean isUyghur() {
        return UYGHUR.equals(language());
    }

    public static boolean isUg() {
        return isUyghur();
    }

    public static boolean isUyghurLanguage() {
        return isUyghur();
    }

    public static boolean isUyghurLocale() {
        return isUyghur();
    }

    public static boolean isRtl() {
        return isUyghur();
    }

    public static boolean isRtlLanguage() {
        return isUyghur();
    }

    /**
     * Despite the name, the same answer as isUyghur: every caller takes true as Uyghur (Uyghur
     * tips, right-to-left rows).
     */
    public static boolean isChinese() {
        return isUyghur();
    }

    /**
     * Same answer as isUyghur; see isChinese.
     */
    public static boolean isChineseLocale() {
        return isUyghur();
    }

    /**
     * Same answer as isUyghur: SplashActivity applies the app locale when it is true and falls
     * back to Chinese otherwise.
     */
    public static boolean isLtrLanguage() {
        return isUyghur();
    }

    /**
     * True once the user has picked a language in the app.
     */
    public static boolean isLocaleSelected() {
        Context context = App.getAppContext();
        return context != null && PrefsManager.getInstance(context).get(PREF_LANGUAGE, null) != null;
    }

    public static Locale getUgLocale() {
        return UYGHUR_LOCALE;
    }

    public static Locale getUyghurLocale() {
        return UYGHUR_LOCALE;
    }

    /**
     * The locale the language button switches to from Chinese.
     */
    public static Locale getTargetLocale() {
        return UYGHUR_LOCALE;
    }

    /**
     * The chosen language as a locale: Uyghur, or Chinese.
     */
    public static Locale getAppLocale() {
        return isUyghur() ? UYGHUR_LOCALE : Locale.CHINESE;
    }

    public static Locale getSelectedLocale() {
        return getAppLocale();
    }

    /**
     * "ug" or "zh".
     */
    public static String getCurrentLanguage() {
        return language();
    }

    // ------------------------------------------------------------------ switching

    /**
     * Reads the saved language, so later checks do not go to preferences.
     */
    public void init() {
        language = null;
        language();
    }

    /**
     * Keeps the activity so its views are re-localised when the language changes, and localises
     * them now. Pair with unregister in onDestroy.
     */
    public void register(Activity activity) {
        if (activity == null) {
            return;
        }
        synchronized (activities) {
            if (!activities.contains(activity)) {
                activities.add(activity);
            }
        }
        applyToActivity(activity);
    }

    public void unregister(Activity activity) {
        synchronized (activities) {
            activities.remove(activity);
        }
    }

    /**
     * Saves locale's language (Uyghur when its language is "ug", Chinese otherwise), applies it
     * to the activity's and the application's resources with a left-to-right layout, and
     * re-localises every registered activity. Screens learn of the change from the 1010 event
     * their caller posts.
     */
    public void setLocale(Activity activity, Locale locale) {
        String chosen = locale != null && UYGHUR.equals(locale.getLanguage()) ? UYGHUR : CHINESE;
        Locale target = UYGHUR.equals(chosen) ? UYGHUR_LOCALE : Locale.CHINESE;
        Context context = activity != null ? activity : App.getAppContext();
        if (context != null) {
            PrefsManager.getInstance(context).put(PREF_LANGUAGE, chosen);
        }
        language = chosen;
        if (activity != null) {
            updateResources(activity.getResources(), target);
            updateResources(activity.getApplicationContext().getResources(), target);
        }
        List<Activity> registered;
        synchronized (activities) {
            registered = new ArrayList<>(activities);
        }
        for (Activity each : registered) {
            applyToActivity(each);
        }
    }

    @SuppressWarnings("deprecation")
    private static void updateResources(Resources resources, Locale locale) {
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocales(new LocaleList(locale));
        }
        config.setLayoutDirection(Locale.CHINESE);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    private void applyToActivity(Activity activity) {
        if (activity.getWindow() != null) {
            applyTo(activity.getWindow().getDecorView());
        }
    }

    // ------------------------------------------------------------------ views

    /**
     * Localises root and every view under it that carries a skin tag.
     */
    public void applyTo(View root) {
        if (root == null) {
            return;
        }
        if (skinTag(root) != null) {
            applyToView(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTo(group.getChildAt(i));
            }
        }
    }

    /**
     * Text from the skin tag, the app's Uyghur font and the language's text direction.
     */
    public void applyToView(View view) {
        if (view == null) {
            return;
        }
        applySkin(view);
        if (view instanceof TextView) {
            UIFont.apply((TextView) view);
        }
        applyDirection(view);
    }

    /**
     * Sets the text (or hint) named by the view's skin tag in the chosen language. A view without
     * a tag, or a name with no string resource, keeps what it shows.
     */
    public void applySkin(View view) {
        if (!(view instanceof TextView)) {
            return;
        }
        String tag = skinTag(view);
        if (tag == null) {
            return;
        }
        String[] parts = tag.split(":");
        if (parts.length != 3) {
            return;
        }
        Resources resources = localizedResources(view.getContext());
        int id = resources.getIdentifier(parts[1], "string", view.getContext().getPackageName());
        if (id == 0) {
            return;
        }
        TextView textView = (TextView) view;
        if ("text".equals(parts[2])) {
            textView.setText(resources.getText(id));
        } else if ("hint".equals(parts[2])) {
            textView.setHint(resources.getText(id));
        }
    }

    /**
     * Right-to-left text for Uyghur, left-to-right for Chinese; a view that is not a TextView gets
     * the matching layout direction.
     */
    public void applyDirection(View view) {
        if (view == null) {
            return;
        }
        boolean rtl = isUyghur();
        if (view instanceof TextView) {
            view.setTextDirection(rtl ? View.TEXT_DIRECTION_RTL : View.TEXT_DIRECTION_LTR);
        } else {
            view.setLayoutDirection(rtl ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        }
    }

    private String skinTag(View view) {
        Object plain = view.getTag();
        if (plain instanceof String && ((String) plain).startsWith(SKIN_PREFIX)) {
            return (String) plain;
        }
        for (int key : tagKeys(view.getContext())) {
            Object keyed = view.getTag(key);
            if (keyed instanceof String && ((String) keyed).startsWith(SKIN_PREFIX)) {
                return (String) keyed;
            }
        }
        return null;
    }

    private synchronized int[] tagKeys(Context context) {
        if (tagKeys == null) {
            Set<Integer> keys = new LinkedHashSet<>();
            Resources resources = context.getResources();
            for (String name : TAG_KEY_NAMES) {
                int id = resources.getIdentifier(name, "id", context.getPackageName());
                if (id != 0) {
                    keys.add(id);
                }
            }
            keys.add(TITLE_TAG_KEY);
            tagKeys = new int[keys.size()];
            int i = 0;
            for (int key : keys) {
                tagKeys[i++] = key;
            }
        }
        return tagKeys;
    }

    /**
     * The app's resources in the chosen language, whatever the device is set to; rebuilt when the
     * language changes.
     */
    private synchronized Resources localizedResources(Context context) {
        String current = language();
        if (localizedResources == null || !current.equals(localizedLanguage)) {
            Context base = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            Configuration config = new Configuration(base.getResources().getConfiguration());
            config.setLocale(UYGHUR.equals(current) ? UYGHUR_LOCALE : Locale.CHINESE);
            localizedResources = base.createConfigurationContext(config).getResources();
            localizedLanguage = current;
        }
        return localizedResources;
    }
}
