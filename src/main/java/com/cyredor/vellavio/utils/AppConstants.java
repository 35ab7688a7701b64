package com.cyredor.vellavio.utils;

import android.content.Context;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.BuildConfig;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.LearningBean;
import com.cyredor.vellavio.bean.ShareBean;
import com.cyredor.vellavio.helper.PushHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * App-wide constants and the process's shared state. AppConfig extends this class, so a field
 * read or written as AppConfig.x is the same field as AppConstants.x.
 */
public class AppConstants {

    /**
     * error_code of a successful server answer.
     */
    public static final int ERROR_CODE_SUCCESS = 0;
    /**
     * The success code again; also the code of the "userInfo_refresh" EventMessage, which is
     * posted with loginCount, launchCount or ERROR_CODE_SUCCESS and received as launchCount.
     */
    public static final int loginCount = ERROR_CODE_SUCCESS;
    /**
     * See loginCount.
     */
    public static final int launchCount = ERROR_CODE_SUCCESS;

    /**
     * GET endpoint for Uyghur speech; the text (URL-encoded for playback) is appended.
     */
    public static final String ttsUrl = "https://tts.translator.example/api/tts?text=";

    public static final String releaseCancelTip = "松开手指，取消录音";
    public static final String slideUpCancelTip = "手指上滑，取消录音";
    public static final String uyghurReleaseTip = "بارمىقىڭىزنى قويۇۋەتسىڭىز ئەمەلدىن قالىدۇ";
    public static final String uyghurSlideTip = "يۇقىرىغا سىيرىسىڭىز ئەمەلدىن قالىدۇ";

    /**
     * The logged-in user's access token (JWT), set after every login and from the saved user data
     * at start; "" when logged out.
     */
    public static String accessToken = "";
    /**
     * The user's WeChat union id as the learning screens last read it; "" when none.
     */
    public static String unionId = "";

    /**
     * Share link, title and description from the settings answer; null until it has been read.
     */
    public static ShareBean shareBean;
    /**
     * Set when WeChat returns from the mini program (contract payment); the next visible screen
     * refreshes the user data and clears it.
     */
    public static boolean returnedFromMiniProgram;
    public static boolean isInitialized;
    /**
     * True when SplashActivity's pending text came in the "data" extra (plain text), false when it
     * came in the "content" extra (push JSON).
     */
    public static boolean pendingTextIsPlain;
    /**
     * ipStatus == 1 in the cached client configuration (ServiceUtils).
     */
    public static boolean isIpBlocked;
    /**
     * ipStatus == 1 in the client configuration read at start (SplashActivity).
     */
    public static boolean isAgreed;

    /**
     * The app's own files folder (external app-specific storage, else internal); set by initSdks.
     */
    public static String filesDir;

    /**
     * Ids of the word cards of the open word list, and the list's query (sub_sql); the quiz that
     * follows the list sends both.
     */
    public static int[] ids;
    public static String wordListQuery;
    /**
     * exam_id of the proficiency-test exam the user opened.
     */
    public static int examId;

    private static boolean pushPrepared;
    private static boolean sdksStarted;

    protected AppConstants() {
    }

    /**
     * True on the vivo store build.
     */
    public static boolean isVivo() {
        return "vivo".equals(BuildConfig.FLAVOR);
    }

    /**
     * Counts an event with a label in Umeng analytics.
     */
    public static void trackEvent(String eventId, String label) {
        Context context = App.getAppContext();
        if (context != null) {
            MobclickAgent.onEvent(context, eventId, label);
        }
    }

    /**
     * Sets the files folder and starts the third-party SDKs. Runs in every process (Umeng push
     * needs its own process set up too) and again when the user accepts the privacy terms. Until
     * then ("isFirst" is not set) Umeng is only pre-initialised, which collects nothing.
     */
    public static synchronized void initSdks(Context context) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (filesDir == null) {
            File dir = app.getExternalFilesDir(null);
            filesDir = (dir != null ? dir : app.getFilesDir()).getAbsolutePath();
            AppConfig.storageDir = filesDir;
        }
        if (!pushPrepared) {
            pushPrepared = true;
            PushHelper.preInit(app);
        }
        boolean agreed = PrefsManager.getInstance(app).get("isFirst", false);
        if (!agreed || sdksStarted) {
            return;
        }
        sdksStarted = true;
        PushHelper.init(app);
    }

    /**
     * The learning hub's default grid, used until the user has reordered it. Each entry carries
     * its page key, the skin tag of its title and its icon. With withTools the grid also holds
     * the translation tools it gates by phone number (dialogue, video and AI video translation).
     * The chat bot ("robot") comes last.
     */
    public static List<LearningBean> getLearningItems(boolean withTools) {
        List<LearningBean> items = new ArrayList<>();
        addItem(items, "word_6000", "six_thousand_words_in_common_use", R.drawable.ic_word);
        addItem(items, "single_word_3650", "commonly_used_san_liu_wu_ling_words", R.drawable.ic_character);
        addItem(items, "sentence_1000", "mandarin_yiqian_sentences", R.drawable.ic_sentence);
        addItem(items, "grammar", "grammar", R.drawable.ic_grammar);
        addItem(items, "idiom", "idiom", R.drawable.ic_idiom);
        addItem(items, "psc", "mandarin_chinese_proficiency_test", R.drawable.ic_mandarin);
        addItem(items, "pronunciation", "pronunciation_practice", R.drawable.ic_pronunciation);
        addItem(items, "rkl", "tongue_twister", R.drawable.ic_tongue_twister);
        addItem(items, "recommend", "recommendation_engine", R.drawable.ic_recommended);
        addItem(items, "cloning", "sound_cloning", R.drawable.ic_audio_clone);
        addItem(items, "collect", "collect_list", R.drawable.ic_collection);
        addItem(items, "sms", "vocabulary_sms", R.drawable.ic_vocabulary_sms);
        addItem(items, "wechat", "vocabulary_wechat", R.drawable.ic_vocabulary_wechat);
        addItem(items, "tiktok", "vocabulary_tiktok", R.drawable.ic_vocabulary_tiktok);
        addItem(items, "alipay", "vocabulary_alipay", R.drawable.ic_vocabulary_alipay);
        addItem(items, "aauto", "vocabulary_aauto", R.drawable.ic_vocabulary_aauto);
        addItem(items, "ios", "vocabulary_ios", R.drawable.ic_learning_ios);
        addItem(items, "android", "vocabulary_android", R.drawable.ic_learning_android);
        if (withTools) {
            addItem(items, "dialog", "dialogue", R.drawable.ic_learnig_dialogue);
            addItem(items, "video_translate", "video_translation", R.drawable.ic_translation_video);
            addItem(items, "ai_video", "ai_video_translation", R.drawable.ic_translation_video);
        }
        addItem(items, "robot", "chatBot", R.drawable.ic_robot);
        return items;
    }

    private static void addItem(List<LearningBean> items, String content, String titleName, int icon) {
        items.add(new LearningBean(content, "skin:" + titleName + ":text", icon));
    }
}
