package com.cyredor.vellavio.utils;

/**
 * The second name of AppConstants: as a subclass it shares every field and method there, so
 * AppConfig.ids, AppConfig.accessToken, AppConfig.initSdks(...) and the rest are AppConstants'.
 * Only the names below are AppConfig's own.
 */
public final class AppConfig extends AppConstants {

    /**
     * iFlytek app id for the speech recogniser.
     */
    public static final String clientId = "YOUR_IFLYTEK_APP_ID";

    /**
     * GET endpoint for Chinese speech; the URL-encoded text is appended.
     */
    public static final String ttsUrlV3 = "https://ai.edu.example/api/v3/tts/zh/audio?text=";

    /**
     * Same folder as filesDir; set by initSdks.
     */
    public static String storageDir;

    public static boolean isLogin;
    public static boolean cloneEnabled;

    private AppConfig() {
    }
}
