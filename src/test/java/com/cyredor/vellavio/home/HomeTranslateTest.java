/*
 * Checks each way of starting a text translation on Home, such as the send button, the search
 * icon, the keyboard's search action and AI mode, and the path each text then takes, from Chinese
 * and Uyghur sentences to Chinese, Uyghur and English dictionary words. Each test opens Home
 * signed in, gets a row through HomeScreen, then inspects the HomeBean, the text on screen and the
 * requests the server received by path. Later tests also cover the promo bubble, the keyboard
 * close button and empty input.
 */
package com.cyredor.vellavio.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.ServerTest;
import com.cyredor.vellavio.TestSupport;
import com.cyredor.vellavio.bean.HomeBean;
import com.cyredor.vellavio.service.floating.FloatingService;
import com.cyredor.vellavio.utils.PrefsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** Home's text translation, one test a way in and a path: typed text to a result row. */
@RunWith(RobolectricTestRunner.class)
public class HomeTranslateTest extends ServerTest {
    @Before
    public void setUp() throws Exception {
        // Every test here starts signed in as user 1001; HomeRulesTest covers the signed-out and
        // unpaid cases.
        TestSupport.signIn(1001, true);
    }

    @After
    public void tearDown() {
        // Stops the started app so its screens leave the event bus before the next test opens a
        // fresh one.
        HomeScreen.close();
    }

    @Test
    public void sendButtonTranslatesAChineseSentenceWithPinyin() {
        HomeScreen home = HomeScreen.open();
        HomeBean row = home.translate("今天天气很好。");

        assertEquals("zh", row.getFrom());
        assertEquals("بۈگۈن ھاۋا بەك ياخشى.", row.getUg_text());
        assertEquals("今天天气很好。", row.getZh_text());
        // The first pinyin entry belongs to the first character; on screen each syllable sits
        // above its character, hence "tiān\n天".
        assertEquals("jīn", row.getPnyins().get(0).getPy());
        assertTrue(home.text().contains("بۈگۈن ھاۋا بەك ياخشى."));
        assertTrue(home.text().contains("tiān\n天"));
        // The sentence request names its source as the text input box, and the box is emptied once
        // the send is done.
        assertEquals("文本输入框翻译", HomeScreen.request(server, "/api/v3/translate/ug-vs-zh-split").param("text_source"));
        assertEquals("", home.input().getText().toString());
    }

    @Test
    public void searchButtonTranslatesAUyghurSentence() {
        HomeScreen home = HomeScreen.open();
        home.type("قەشقەر بەك گۈزەل");
        // The search icon is checked only after a settle, giving Home time to react to the typed
        // text.
        HomeScreen.settle();
        View search = home.view(R.id.searchIv);
        assertEquals(View.VISIBLE, search.getVisibility());
        TestSupport.tap(search);
        // Search is not the send button, so the test waits on the row count directly instead of
        // using translate.
        HomeScreen.waitFor(() -> home.rows() == 1);
        HomeScreen.settle();

        HomeBean row = home.newest();
        assertEquals("ug", row.getFrom());
        assertEquals("喀什很美丽", row.getZh_text());
        assertTrue(home.text().contains("قەشقەر بەك گۈزەل"));
        assertTrue(home.text().contains("měi\n美"));
    }

    @Test
    public void keyboardSearchActionTranslatesWordByWord() {
        HomeScreen home = HomeScreen.open();
        home.type("妈妈喝茶");
        // IME_ACTION_SEARCH stands for the keyboard's search key; "妈妈喝茶" comes back split into 3
        // pieces whose third dictionary entry is "茶".
        home.input().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        HomeScreen.waitFor(() -> home.rows() == 1);

        assertEquals("ئانا ئىچمەك چاي", home.newest().getUg_text());
        assertEquals(3, home.newest().getSplit_list().size());
        assertEquals("茶", home.newest().getSplitDictData().get(2).getWord());
    }

    @Test
    public void shortChineseWordShowsTheDictionaryEntry() {
        HomeScreen home = HomeScreen.open();
        HomeBean row = home.translate("美丽");

        // A short Chinese word takes the dictionary path: the row's from is ChSentence and the
        // screen shows pinyin, definition and synonyms.
        assertEquals("ChSentence", row.getFrom());
        assertEquals("گۈزەل", row.getUg_text());
        String screen = home.text();
        assertTrue(screen.contains(" / měi lì / "));
        assertTrue(screen.contains("好看；使人看了产生快感的。"));
        assertTrue(screen.contains("近义词"));
        assertTrue(screen.contains("漂亮"));
        // The word check is sent with lang "ch", then the dictionary request on "/" carries the
        // word itself.
        assertEquals("ch", HomeScreen.request(server, "/api/v1/word/check").param("lang"));
        assertEquals("美丽", HomeScreen.request(server, "/").param("word"));
    }

    @Test
    public void shortUyghurWordShowsItsChineseEntry() {
        HomeScreen home = HomeScreen.open();
        HomeBean row = home.translate("سۇ");

        assertEquals("UgSentence", row.getFrom());
        assertEquals("水", row.getZh_text());
        assertTrue(home.text().contains("水   / shuǐ / "));
        // For a Uyghur word the dictionary request on "/" is sent with lang "ug".
        assertEquals("ug", HomeScreen.request(server, "/").param("lang"));
    }

    @Test
    public void englishWordShowsTheEnglishUyghurEntry() {
        HomeScreen home = HomeScreen.open();
        HomeBean row = home.translate("book");

        assertEquals("EN-UG", row.getFrom());
        assertEquals("كىتاب", row.getEnUgData().getUg());
        assertEquals(3, row.getEnUgData().getListData().size());
        assertTrue(home.text().contains("ئورۇن زاكاز قىلماق"));
        // An English word is looked up in the Longman search with lang "en", and the entry's 3
        // senses come back.
        assertEquals("en", HomeScreen.request(server, "/api/v1/word/search_longman").param("lang"));
    }

    @Test
    public void aiModeStreamsTheTranslation() throws Exception {
        HomeScreen home = HomeScreen.open();
        TestSupport.tap(home.view(R.id.aiTranslationLyt));
        // Tapping the AI layout stores ai_translate as true in the preferences.
        assertEquals(true, PrefsManager.getInstance(RuntimeEnvironment.getApplication()).get("ai_translate", false));

        HomeScreen.settle();

        HomeBean row = home.translate("我们去学校");
        // translate returns once the row appears; isStopRequest marks the stream's end, so the
        // content is checked only after it.
        HomeScreen.waitFor(() -> home.newest().getAiTranslateData().isStopRequest());

        assertTrue(row.isAiTranslate());
        assertEquals("بىز مەكتەپكە بارىمىز", row.getAiTranslateData().getContent());
        assertEquals("我们去学校", row.getAiTranslateData().getOriginal_text());
        assertTrue(home.text().contains("بىز مەكتەپكە بارىمىز"));
        // In AI mode no machine sentence request is sent.
        assertTrue(server.requests("/api/v3/translate/ug-vs-zh-split").isEmpty());
        // A thumbs-up on the row rates the AI translation, once the day's promo bubble over the
        // rows' foot has gone.
        HomeScreen.pass(20000);
        TestSupport.tap(home.rowView(R.id.like));
        HomeScreen.waitFor(() -> !server.requests("/api/v4/translate/score").isEmpty());
        // The score request carries the AI translation as its result.
        assertEquals("بىز مەكتەپكە بارىمىز", server.requests("/api/v4/translate/score").get(0).param("result"));

        // The thumbs-down sends a correction as its form closes.
        assertEquals("false", HomeScreen.correct(server, home.rowView(R.id.dislike)).param("score"));

        // 复制译文 and 复制原文 copy the translation and the original.
        TestSupport.tap(home.rowView(R.id.aiContentCopy));
        assertEquals("بىز مەكتەپكە بارىمىز", HomeScreen.clipboard());
        TestSupport.tap(home.rowView(R.id.aiOriginalTextCopy));
        assertEquals("我们去学校", HomeScreen.clipboard());

        // Its two speakers speak the translation and the original.
        HomeScreen.speechPlays(2);
        assertEquals("بىز مەكتەپكە بارىمىز", HomeScreen.requestAfterTap(server, "/api/v4/tts/text", home.rowView(R.id.aiTranslategifv)).param("text"));
        assertEquals("我们去学校", HomeScreen.requestAfterTap(server, "/api/v4/tts/text", home.rowView(R.id.contentTranslateGif)).param("text"));

        // A newer row shows beside the first.
        home.translate("今天天气很好");
        HomeScreen.waitFor(() -> home.newest().getAiTranslateData().isStopRequest());
        // Waits until the second stream has ended and its text is on screen, then checks that the
        // first row's text is still shown.
        HomeScreen.waitFor(() -> home.text().contains("بۈگۈن ھاۋا بەك ياخشى"));
        assertTrue(home.text().contains("بىز مەكتەپكە بارىمىز"));

        // 机器翻译 has the original translated by machine, as a new row.
        TestSupport.tap(home.rowView(R.id.aiTranslateLayout));
        // Machine translation adds a third row, non-AI, built from the sentence request for the
        // newest row's original text.
        HomeScreen.waitFor(() -> home.rows() == 3);
        assertEquals("今天天气很好", HomeScreen.request(server, "/api/v3/translate/ug-vs-zh-split").param("content"));
        assertFalse(home.newest().isAiTranslate());

        // A long translation, as it streams in: the page follows its end.
        java.io.PipedOutputStream events = new java.io.PipedOutputStream();
        // The piped stream lets the test feed events one at a time; the server's answer stays open
        // until events is closed.
        java.io.PipedInputStream answer = new java.io.PipedInputStream(events);
        server.route("/api/v4/translate/ai", r -> answer);
        home.type("我们去学校");
        TestSupport.tap(home.view(R.id.sendBtnIv));
        int[] scrollY = new int[10];
        for (int i = 0; i < scrollY.length; i++) {
            // Each event adds one line ending in a newline, so the translation grows by a line per
            // write.
            events.write("data: {\"metadata\":{\"lang\":\"ug\"},\"choices\":[{\"delta\":{\"content\":\"بىز مەكتەپكە بارىمىز\\n\"}}]}\n\n".getBytes("UTF-8"));
            HomeScreen.settle();
            // The scroll position is recorded after each event is handled.
            scrollY[i] = home.view(R.id.scrollView).getScrollY();
        }
        events.close();
        // Comparing the tenth reading with the fifth shows the page moved down as the text grew.
        assertTrue(scrollY[9] > scrollY[4]);
    }

    @Test
    public void promoBubbleStartsTheFloatingTranslator() {
        HomeScreen home = HomeScreen.open();
        // 广告 and 查看详情 take a tap and leave Home as it is (Home has no action for them).
        TestSupport.tap(home.view(R.id.advertisingImageIv));
        TestSupport.tap(home.view(R.id.advertisingRightIv));
        // The top fragment is still Home after both taps.
        assertSame(home.fragment, home.activity.getTopFragment());

        View bubble = home.view(R.id.floatLyt);
        assertEquals(View.VISIBLE, bubble.getVisibility());
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Clearing the record first means the next started service is the one the bubble tap
        // starts, not one started during launch.
        app.clearStartedServices();
        TestSupport.tap(bubble);
        // The tap hides the bubble and starts FloatingService.
        assertEquals(View.INVISIBLE, bubble.getVisibility());
        assertEquals(FloatingService.class.getName(), app.getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void closeButtonPutsTheKeyboardAway() {
        HomeScreen home = HomeScreen.open();
        TestSupport.tap(home.input());
        android.view.inputmethod.InputMethodManager keyboard = (android.view.inputmethod.InputMethodManager)
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        assertTrue(org.robolectric.Shadows.shadowOf(keyboard).isSoftInputVisible());
        TestSupport.tap(home.view(R.id.closeBtnIv));
        // Tapping the input brings up the soft keyboard, and the close button hides it again.
        assertTrue(!org.robolectric.Shadows.shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void emptyInputIsRefused() {
        HomeScreen home = HomeScreen.open();
        // Sending with nothing typed, then searching on spaces only: both are refused.
        TestSupport.tap(home.view(R.id.sendBtnIv));
        HomeScreen.settle();
        home.type("   ");
        HomeScreen.settle();
        TestSupport.tap(home.view(R.id.searchIv));
        HomeScreen.settle();

        // The toast read is the latest one, from the spaces-only search; neither tap made a row or
        // a sentence request.
        assertEquals("请输入要翻译的内容", HomeScreen.toast());
        assertEquals(0, home.rows());
        assertTrue(server.requests("/api/v3/translate/ug-vs-zh-split").isEmpty());
    }
}
