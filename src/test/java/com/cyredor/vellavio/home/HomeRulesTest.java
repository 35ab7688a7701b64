/*
 * Drives Home through HomeScreen against the `server` inherited from ServerTest, checking for each
 * kind of input or account which endpoint is called, which toast appears and how many rows the
 * list keeps. Each test signs in through TestSupport or stays signed out, opens Home, sends text,
 * then reads server.requests by path and the adapter's data. setUp and tearDown reset static state
 * so that one test's offer dialog and open screens do not reach the next test.
 */
package com.cyredor.vellavio.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.ServerTest;
import com.cyredor.vellavio.SignInSteps;
import com.cyredor.vellavio.TestSupport;
import com.cyredor.vellavio.bean.HomeBean;
import com.cyredor.vellavio.dialog.PhoneLoginDialog;
import com.cyredor.vellavio.dialog.VipPlusDialog;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.cyredor.vellavio.utils.PrefsManager;
import com.mobile.auth.gatewayauth.LoginAuthActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The rules that choose Home's translation path, its gates, its cache and its error answers. */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest extends ServerTest {
    @Before
    public void setUp() throws Exception {
        // isShowing is a static field, so a VipPlusDialog flag left set by an earlier test in the
        // same JVM would otherwise carry into this one.
        VipPlusDialog.isShowing = false;
    }

    @After
    public void tearDown() {
        // Destroys the activity HomeScreen.open started so its screens stop hearing the event bus;
        // it does nothing when the test never opened Home.
        HomeScreen.close();
    }

    private static PrefsManager prefs() {
        return PrefsManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Types text, taps send and lets the answers arrive. */
    private static void send(HomeScreen home, String text) {
        // Unlike HomeScreen.translate, this waits for no new row, so it also fits sends that end
        // in a toast or a dialog; the two settles run the main looper for about a second in all.
        home.type(text);
        TestSupport.tap(home.view(R.id.sendBtnIv));
        HomeScreen.settle();
        HomeScreen.settle();
    }

    @Test
    public void shortTextTheDictionaryLacksIsTranslatedAsASentence() throws Exception {
        TestSupport.signIn(1001, true);
        HomeScreen home = HomeScreen.open();
        // translate waits for a new row and would time out if none came, so this also proves the
        // short text still produced a result.
        HomeBean row = home.translate("你们好");

        assertEquals("你们好", HomeScreen.request(server, "/api/v1/word/check").param("word"));
        // The word check saw the text, yet no request on "/" carried a word, so no dictionary
        // lookup followed and the text went the sentence way.
        assertTrue(server.requests("/").stream().noneMatch(r -> r.param("word") != null));
        assertEquals("zh", row.getFrom());
        assertEquals("سىز 们 ياخشى", row.getUg_text());
    }

    @Test
    public void englishWordsNeedTheEnglishDictionarySettingAndAKnownWord() throws Exception {
        TestSupport.signIn(1001, true);
        HomeScreen home = HomeScreen.open();
        // "zebra" is sent to the Longman search and the answer ends in translationFailed, which
        // shows that a word the English dictionary lacks yields no row.
        send(home, "zebra");
        assertEquals(home.activity.getString(R.string.translationFailed), HomeScreen.toast());
        assertEquals("zebra", HomeScreen.request(server, "/api/v1/word/search_longman").param("word"));

        // With the English dictionary setting off, "book" is refused before any request: the
        // Longman count stays at the 1 from "zebra", and neither send left a row.
        prefs().put("en_dictionary_api", false);
        send(home, "book");
        assertEquals(home.activity.getString(R.string.dictionaryFuncTip), HomeScreen.toast());
        assertEquals(1, server.requests("/api/v1/word/search_longman").size());
        assertEquals(0, home.rows());
    }

    @Test
    public void sentenceTranslationNeedsChineseOrUyghurText() throws Exception {
        TestSupport.signIn(1001, true);
        HomeScreen home = HomeScreen.open();
        // Digits and a space hold neither Chinese nor Uyghur, so the send ends in textError and no
        // sentence request is made.
        send(home, "12345 678");
        assertEquals(home.activity.getString(R.string.textError), HomeScreen.toast());
        assertTrue(server.requests("/api/v3/translate/ug-vs-zh-split").isEmpty());
    }

    @Test
    public void networkErrorShowsTranslationFailed() throws Exception {
        TestSupport.signIn(1001, true);
        HomeScreen home = HomeScreen.open();
        // With the server stopped the request fails at the network level, which gives
        // translateFailed, a string different from the AI path's text_translation_failed.
        server.stop();
        send(home, "今天天气很好");
        assertEquals(home.activity.getString(R.string.translateFailed), HomeScreen.toast());
        assertEquals(0, home.rows());
    }

    @Test
    public void aiStreamThatFailsLeavesNoRow() throws Exception {
        TestSupport.signIn(1001, true);
        // The AI setting is stored before Home opens, so the first send already takes the
        // streaming path.
        prefs().put("ai_translate", true);
        HomeScreen home = HomeScreen.open();
        // The AI route throws, so the stream fails; the failure toast shows and the list keeps no
        // partial row.
        server.route("/api/v4/translate/ai", r -> {
            throw new IllegalStateException("model unavailable");
        });
        send(home, "我们去学校");
        assertEquals(home.activity.getString(R.string.text_translation_failed), HomeScreen.toast());
        assertEquals(0, home.rows());
    }

    @Test
    public void aNewTranslationWaitsUntilTheStreamEnds() throws Exception {
        TestSupport.signIn(1001, true);
        prefs().put("ai_translate", true);
        HomeScreen home = HomeScreen.open();
        // The latch holds the server thread for up to 10 s, which keeps the first stream open
        // while the second send is tried.
        CountDownLatch release = new CountDownLatch(1);
        server.route("/api/v4/translate/ai", r -> {
            release.await(10, TimeUnit.SECONDS);
            return "data: {\"metadata\":{\"lang\":\"ug\",\"original_lang\":\"zh\",\"content\":\"我\"},"
                    + "\"choices\":[{\"delta\":{\"content\":\"مەن\"}}]}\n\n";
        });
        send(home, "我");
        send(home, "你");
        // The second send is refused with this toast while the first stream is still open; after
        // release only one AI request has reached the server and one row exists.
        assertEquals("正在翻译 请停止翻译后再试", HomeScreen.toast());
        release.countDown();
        // isStopRequest marks the end of the stream; the content is checked only after it.
        HomeScreen.waitFor(() -> home.newest().getAiTranslateData().isStopRequest());
        assertEquals(1, home.rows());
        assertEquals(1, server.requests("/api/v4/translate/ai").size());
        assertEquals("مەن", home.newest().getAiTranslateData().getContent());
    }

    @Test
    public void signedOutUserIsAskedToLogInFirst() {
        // No signIn here, so sending opens the phone login dialog, and the sentence endpoint is
        // never called.
        HomeScreen home = HomeScreen.open();
        send(home, "今天天气很好");
        assertTrue(ShadowDialog.getLatestDialog() instanceof PhoneLoginDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(server.requests("/api/v3/translate/ug-vs-zh-split").isEmpty());
    }

    @Test
    public void signedOutUserWithASimSignsInWithOneTapAndGetsTheTranslation() {
        // With a SIM number set, the send opens the one-click sign-in page instead, showing the
        // number masked.
        SignInSteps.simNumber("13900000004");
        HomeScreen home = HomeScreen.open();
        send(home, "今天天气很好");
        LoginAuthActivity page = SignInSteps.oneClickPage();
        assertTrue(TestSupport.screenText(page.getWindow().getDecorView()).contains("139****0004"));
        SignInSteps.tapText(page, "本机号码一键登录");

        // After the one-tap login the pending text is translated without a second send: the row
        // appears, the page finishes and the stored phone is the SIM's.
        HomeScreen.waitFor(() -> home.rows() == 1);
        assertTrue(page.isFinishing());
        assertEquals("accounts.example", HomeScreen.request(server, "/api/v2/login/quick").host);
        assertEquals("13900000004", GeneralUtils.getUserPhone(home.activity));
        assertEquals("بۈگۈن ھاۋا بەك ياخشى", home.newest().getUg_text());
    }

    @Test
    public void vipResultsAreCachedForADay() throws Exception {
        TestSupport.signIn(1001, true);
        HomeScreen home = HomeScreen.open();
        // HomeScreen.open cleared the cache, so these two distinct texts make two server calls.
        home.translate("我是学生");
        home.translate("他是老师");
        // Repeating the first text adds a third row carrying the first answer while the server
        // count stays at 2, so the result came from the cache.
        send(home, "我是学生");
        assertEquals(2, server.requests("/api/v3/translate/ug-vs-zh-split").size());
        assertEquals("مەن ئوقۇغۇچى", home.newest().getUg_text());
        assertEquals(3, home.rows());
    }

    @Test
    public void unpaidUserGetsTheResultThenTheVipOffer() throws Exception {
        // The second argument false gives the account for which the VipPlusDialog appears after a
        // result.
        TestSupport.signIn(1001, false);
        HomeScreen home = HomeScreen.open();
        home.translate("我是学生");
        HomeScreen.waitFor(() -> ShadowDialog.getLatestDialog() instanceof VipPlusDialog);
        // The user_habit request carries the translated text along with the offer.
        assertEquals("我是学生", HomeScreen.request(server, "/api/v2/vip/user_habit").param("content"));

        ShadowDialog.getLatestDialog().dismiss();
        // For this account the repeat reaches the server again (count 2), unlike the cached repeat
        // in vipResultsAreCachedForADay.
        home.translate("我是学生");
        assertEquals(2, server.requests("/api/v3/translate/ug-vs-zh-split").size());
    }
}
