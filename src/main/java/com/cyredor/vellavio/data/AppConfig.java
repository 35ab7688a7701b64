package com.cyredor.vellavio.data;

/** The old screens' settings: the browser's home page and the tag a shared page gets when none
 *  was set. */
public class AppConfig {
    private static AppConfig instance;

    public static AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    /** The browser's start page when it is opened without an address. */
    public String getHomeUrl() {
        return "https://portal.example/";
    }

    /** The portal's search page for a term (IatFragment's voice search); the category reaches the
     *  page through the browser's JavaScript bridge. */
    public String getSearchUrl(String term) {
        return getHomeUrl() + "search?q=" + android.net.Uri.encode(term);
    }

    /** The text translation the dictionary screens post to: today's Uyghur-Chinese translation
     *  endpoint (JSON answer {success, data: {result}}). */
    public String getTranslationUrl() {
        return "https://ai.translator.example/api/v2/translate/ug-vs-zh";
    }

    public String getDefaultTag() {
        return "vellavio";
    }
}
