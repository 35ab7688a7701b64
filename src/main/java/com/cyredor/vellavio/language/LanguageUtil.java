/*
 * Builds a Context whose resources use the app's chosen language, Uyghur or Chinese. wrapContext
 * picks a path by SDK level. On 7.1 and later it creates a new configuration context; on earlier
 * versions it updates the given context's resources in place. Both paths get the locale from
 * getCurrentLocale.
 */
package com.cyredor.vellavio.language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import androidx.annotation.RequiresApi;

import com.cyredor.vellavio.App;

import java.util.HashMap;
import java.util.Locale;

public class LanguageUtil {

    /**
     * Maps a language code to its Locale. Uyghur has no built-in constant, so its Locale is
     * created from its code.
     */
    private static HashMap<String, Locale> LOCALE_MAP = new HashMap<String, Locale>(4) {
        {
            put(LanguageCodes.UYGHUR_CODE, new Locale(LanguageCodes.UYGHUR_CODE));
            put(LanguageCodes.CHINESE_CODE, Locale.CHINA);
        }
    };

    /**
     * 更新语言上下文
     * @param context 上下文
     */
    public static Context wrapContext(Context context) {
        // On API 25 or higher a fresh context is returned. On API 24 and lower the same object
        // comes back with altered resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            return createLocalizedContext(context);
        } else {
            return updateLegacyLocale(context);
        }
    }

    /**
     * 系统大于或等于android7.1时，基于新的configuration创建上下文，设置locale和layoutDirection
     *
     * @param context 上下文
     */
    @RequiresApi(api = Build.VERSION_CODES.N_MR1)
    private static Context createLocalizedContext(Context context) {
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());

        // 获取当前语言环境
        Locale currentLocale = getCurrentLocale();
        configuration.setLocales(new LocaleList(currentLocale));
        configuration.setLocale(currentLocale);
        // The direction is derived from Locale.CHINESE, a left-to-right locale, whatever locale
        // was chosen above.
        configuration.setLayoutDirection(Locale.CHINESE);
        return context.createConfigurationContext(configuration);
    }

    /**
     * 获取已设置的语言
     */
    private static Locale getCurrentLocale() {
        // Falls back to Locale.CHINESE when the App instance is missing, when the lookup throws,
        // or when the code has no map entry.
        String languageCode;
        try {
            if (App.getInstance() == null) {
                return Locale.CHINESE;
            }
            languageCode = LocaleUtils.isUyghur() ? LanguageCodes.UYGHUR_CODE
                    : LanguageCodes.CHINESE_CODE;
            if (LOCALE_MAP.containsKey(languageCode)) {
                return LOCALE_MAP.get(languageCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return Locale.CHINESE;
        }
        return Locale.CHINESE;
    }

    /**
     * 系统小于android7.1时，更新App内置的configuration的locale和layoutDirection
     *
     * @param context 上下文
     */
    private static Context updateLegacyLocale(Context context) {
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());

        // 获取当前语言环境
        Locale currentLocale = getCurrentLocale();

        // Between 7.0 and 7.1 the locale list API exists; older versions only have the single
        // locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocales(new LocaleList(currentLocale));
        } else {
            configuration.locale = currentLocale;
        }
        configuration.setLayoutDirection(Locale.CHINESE);

        // Changes the resources of the passed context itself, which is why that same context is
        // returned.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }

    /**
     * 获取本地区语言标志
     * 中文 或者 维吾尔语
     */
    public static class LanguageCodes {
        public static final String UYGHUR_CODE = "ug";
        public static final String CHINESE_CODE = "zh";
    }
}
