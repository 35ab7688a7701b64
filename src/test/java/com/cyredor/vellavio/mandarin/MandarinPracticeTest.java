/*
 * Walks each practice screen from the Mandarin home page. openPractice opens tile N of the
 * practice grid, and openArticles goes on to the reading list held inside the tab fragment.
 * Playback is checked through MandarinScreens.played, the sources handed to the player in order,
 * where synthesized speech appears as tts() urls built from the text. Recordings are fed by
 * Microphone.speak and checked in two places: the on-screen score from score(), and the reference
 * text carried by the last evaluation request, from refText(). Time-driven behaviour, such as
 * play-all steps and the 30 s recording limit, moves on through advance(), which idles the main
 * looper for a number of milliseconds.
 */
package com.cyredor.vellavio.mandarin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.Microphone;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.ServerTest;
import com.cyredor.vellavio.TestSupport;
import com.cyredor.vellavio.dialog.LottieLoadingDialog;
import com.cyredor.vellavio.ui.SplashActivity;
import com.cyredor.vellavio.ui.learning.mandarinTest.EssayThesisTabFragment;
import com.cyredor.vellavio.ui.learning.mandarinTest.MultiSyllableFragment;
import com.cyredor.vellavio.ui.learning.mandarinTest.NewMandarinFragment;
import com.cyredor.vellavio.ui.learning.mandarinTest.PropositionSpeakContent;
import com.cyredor.vellavio.ui.learning.mandarinTest.ReadAloudContentFragment;
import com.cyredor.vellavio.ui.learning.mandarinTest.ReadAloudFragment;
import com.cyredor.vellavio.ui.learning.mandarinTest.SingleSyllableFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import audio.AudioRecorder;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** The practice part of the Mandarin test: single and multi-syllable words, reading articles
 *  aloud and speaking on a topic. */
@RunWith(RobolectricTestRunner.class)
public class MandarinPracticeTest extends ServerTest {
    @After
    public void tearDown() {
        MandarinScreens.close();
    }

    private static void advance(long millis) {
        // Idles the looper's clock so posted timers fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Home -> Learning -> Mandarin test -> practice tile N. */
    private static <T extends Fragment> T openPractice(SplashActivity activity, int tile, Class<T> type) {
        MandarinScreens.openLearningTile(activity, "psc");
        NewMandarinFragment home = MandarinScreens.waitForTop(activity, NewMandarinFragment.class);
        RecyclerView list = home.getView().findViewById(R.id.mandarinList);
        // The outer adapter has its three rows only once the index data arrives. Row 1 is the
        // practice grid, and tile selects its cell.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 3);
        list.scrollToPosition(1);
        MandarinScreens.layout(list);
        MandarinScreens.clickItem(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rec), tile);
        return MandarinScreens.waitForTop(activity, type);
    }

    private static ReadAloudFragment openArticles(SplashActivity activity) {
        // Tile 2 opens the tab fragment. The article list is a child fragment, so the lookup below
        // goes through each fragment's child manager.
        openPractice(activity, 2, EssayThesisTabFragment.class);
        // getView is checked before findViewById because a child fragment can exist before its
        // view is created. The wait ends once one list holds three articles.
        TestSupport.waitFor(() -> activity.getSupportFragmentManager().getFragments().stream()
                .flatMap(f -> f.getChildFragmentManager().getFragments().stream())
                .anyMatch(f -> f instanceof ReadAloudFragment && f.getView() != null
                        && ((RecyclerView) f.getView().findViewById(R.id.content_list)).getAdapter().getItemCount() == 3));
        // Picks the resumed list, because the pager can also hold the speaking list, which is
        // another ReadAloudFragment. get() throws if none is resumed.
        return (ReadAloudFragment) activity.getSupportFragmentManager().getFragments().stream()
                .flatMap(f -> f.getChildFragmentManager().getFragments().stream())
                .filter(f -> f instanceof ReadAloudFragment && f.isResumed()).findFirst().get();
    }

    private static String tts(String text) throws Exception {
        // URLEncoder uses form encoding, which would turn a space into a plus sign. The texts
        // passed here contain no spaces.
        return "https://ai.edu.example/api/v3/tts/zh/audio?text=" + URLEncoder.encode(text, StandardCharsets.UTF_8.name());
    }

    /** The text the last recording was scored against. */
    private String refText() {
        // reduce((a, b) -> b) keeps the last root-path request that has a RefText parameter. get()
        // throws if no such request has been sent yet.
        return server.requests("/").stream().filter(r -> r.param("RefText") != null).reduce((a, b) -> b).get().param("RefText");
    }

    private static String score(Fragment page) {
        TextView score = page.getView().findViewById(R.id.assess_tv);
        // A hidden score reads as empty, so a waitFor on a score string keeps waiting until the
        // view is both shown and filled.
        return score.getVisibility() == View.VISIBLE ? score.getText().toString() : "";
    }

    @Test
    public void singleSyllablesPlayInTurnAndARecordingStopsAfterThirtySeconds() throws Exception {
        SplashActivity activity = MandarinScreens.startSignedIn(true);
        MandarinScreens.grantMicrophone(true);
        SingleSyllableFragment page = openPractice(activity, 0, SingleSyllableFragment.class);
        RecyclerView grid = page.getView().findViewById(R.id.content_list);
        // The grid is empty until the syllable request returns, then it holds 15 cells.
        TestSupport.waitFor(() -> grid.getAdapter().getItemCount() == 15);
        MandarinScreens.layout(grid);
        // Before pinyin is turned on, each cell contributes only its character, so the text begins
        // with the first two characters.
        assertTrue(TestSupport.screenText(grid).startsWith("八\n坡\n"));
        // Pinyin shown on demand.
        TestSupport.tap(page.getView().findViewById(R.id.value_132));
        MandarinScreens.layout(grid);
        assertTrue(TestSupport.screenText(grid).startsWith("bā\n八\n"));

        // Play all: each group's recording plays once per syllable of the group, in order.
        TestSupport.tap(page.getView().findViewById(R.id.play_iv));
        // Sixteen one-second steps leave room for all plays. played gets one entry per syllable,
        // 15 in all, so a group's file repeats: the first entry is mono-1 and the last is mono-3.
        for (int i = 0; i < 16; i++) advance(1000);
        assertEquals(15, MandarinScreens.played.size());
        assertTrue(MandarinScreens.played.get(0).endsWith("mono-1.mp3"));
        assertTrue(MandarinScreens.played.get(14).endsWith("mono-3.mp3"));
        // The playing animation is hidden once play-all has finished.
        assertEquals(View.INVISIBLE, page.getView().findViewById(R.id.lottieLyt).getVisibility());

        // Record, reading all 15 syllables: scored against them, full marks; the recording ends
        // by itself after 30 s, and the user's own voice can then be played back.
        TestSupport.tap(page.getView().findViewById(R.id.reComment));
        // Speaks all 15 syllables in the grid. waitHeard blocks until the recorder has taken them.
        Microphone.speak(15);
        Microphone.waitHeard();
        // At 29 s the recorder must still be running. One more second reaches 30 s, and it stops
        // with no tap.
        advance(29000);
        assertEquals(AudioRecorder.RecordStatus.STATUS_START, AudioRecorder.getInstance().getStatus());
        advance(1000);
        assertEquals(AudioRecorder.RecordStatus.STATUS_NO_READY, AudioRecorder.getInstance().getStatus());
        TestSupport.waitFor(() -> score(page).equals("100.0"));
        // The reference text is the grid's 15 characters in order, joined by single spaces.
        assertEquals("八 坡 米 飞 短 腿 女 绿 光 快 黑 鸡 裙 许 中", refText());
        TestSupport.tap(page.getView().findViewById(R.id.user_play_iv));
        // Playing back the user's take adds a 16th entry, the recorder's own file name with .wav.
        assertEquals(16, MandarinScreens.played.size());
        assertTrue(MandarinScreens.played.get(15).endsWith(AudioRecorder.getInstance().getFileName() + ".wav"));
    }

    @Test
    public void multiSyllableWordsAreReadBySpeechSynthesis() throws Exception {
        SplashActivity activity = MandarinScreens.startSignedIn(true);
        // No microphone permission is granted yet. Playback needs none, and it is granted just
        // before recording.
        MultiSyllableFragment page = openPractice(activity, 1, MultiSyllableFragment.class);
        RecyclerView grid = page.getView().findViewById(R.id.content_list);
        TestSupport.waitFor(() -> grid.getAdapter().getItemCount() == 6);
        // One word.
        grid.scrollToPosition(1);
        MandarinScreens.layout(grid);
        TestSupport.tap(grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.itemLyt));
        advance(100);
        // The tapped word is spoken through the synthesis url, not from a recorded file.
        assertEquals(tts("学习"), MandarinScreens.played.get(0));
        // All words in turn.
        advance(1000);
        TestSupport.tap(page.getView().findViewById(R.id.play_iv));
        // played then holds 7 entries: the single word, then the six words in order, with 国家 first
        // and 快乐 last.
        for (int i = 0; i < 7; i++) advance(1000);
        assertEquals(tts("国家"), MandarinScreens.played.get(1));
        assertEquals(tts("快乐"), MandarinScreens.played.get(6));
        assertEquals(7, MandarinScreens.played.size());

        // Recorded reading half the 12 syllables, stopped after 30 s: half marks.
        MandarinScreens.grantMicrophone(true);
        TestSupport.tap(page.getView().findViewById(R.id.reComment));
        Microphone.speak(6);
        Microphone.waitHeard();
        // No second tap is made, so the 30 s limit ends the take. Six of 12 syllables gives 50.0.
        advance(30000);
        // The stop's signal keeps 正在评测··· up until the score comes, with no failure toast.
        TestSupport.waitFor(() -> score(page).equals("50.0"));
        // Shown dialogs are searched rather than only the latest, so the check still passes after
        // the loading dialog has closed.
        assertTrue(org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof LottieLoadingDialog));
        assertFalse(org.robolectric.shadows.ShadowToast.showedToast(activity.getString(R.string.manda_test_error)));

        // A second tap on 评测 ends the take, which is scored once (all 12 syllables, full marks).
        TestSupport.tap(page.getView().findViewById(R.id.reComment));
        Microphone.speak(12);
        Microphone.waitHeard();
        // A second tap ends this take before the 30 s limit.
        TestSupport.tap(page.getView().findViewById(R.id.reComment));
        TestSupport.waitFor(() -> score(page).equals("100.0"));
        // The extra second and settle let any timer left from the take fire. The score must still
        // read 100.0 and the recorder must be idle, so the take was not scored twice.
        advance(1000);
        TestSupport.settle();
        assertEquals(AudioRecorder.RecordStatus.STATUS_NO_READY, AudioRecorder.getInstance().getStatus());
        assertEquals("100.0", score(page));
    }

    @Test
    public void articlesPageAndAnArticleIsReadByWholeParagraphOrSentence() throws Exception {
        SplashActivity activity = MandarinScreens.startSignedIn(true);
        ReadAloudFragment articles = openArticles(activity);
        RecyclerView list = articles.getView().findViewById(R.id.content_list);
        MandarinScreens.layout(list);
        String listText = TestSupport.screenText(list);
        assertTrue(listText, listText.contains("1.\n春\n") && listText.contains("3.\n小石潭记\n"));
        // The list request asks for the reading kind of article through atricle_type, a parameter
        // name the server uses as it stands.
        assertEquals("read", server.requests("/mandarin/api_get_mandarin_article_title_list.action").get(0).params.get("atricle_type"));

        // Pulling up at the end asks for page 1, which is empty: the list ends there.
        MandarinScreens.pullUp(articles.getView().findViewById(R.id.refresh_layout));
        // The second list request is the load-more, and it must ask for page_num 1.
        TestSupport.waitFor(() -> server.requests("/mandarin/api_get_mandarin_article_title_list.action").size() == 2);
        assertEquals("1", server.requests("/mandarin/api_get_mandarin_article_title_list.action").get(1).params.get("page_num"));
        TestSupport.settle();
        // After the empty page arrives, the adapter carries exactly one footer view.
        assertEquals(1, ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getFooterLayoutCount());

        MandarinScreens.clickItem(list, 0);
        ReadAloudContentFragment article = MandarinScreens.waitForTop(activity, ReadAloudContentFragment.class);
        RecyclerView text = article.getView().findViewById(R.id.content_list);
        // In full-text mode the article is a single row.
        TestSupport.waitFor(() -> text.getAdapter().getItemCount() == 1);
        assertEquals("春", ((TextView) article.getView().findViewById(R.id.content_title_tv)).getText().toString());
        // Full text -> paragraphs -> sentences.
        View mode = article.getView().findViewById(R.id.floatLyt);
        TestSupport.tap(mode);
        // Each tap on floatLyt moves to the next mode: 1 row, then 2 paragraphs, then 3 sentences,
        // and the mode title changes with it.
        assertEquals(2, text.getAdapter().getItemCount());
        assertEquals("段落模式", ((TextView) article.getView().findViewById(R.id.title_tv)).getText().toString());
        TestSupport.tap(mode);
        assertEquals(3, text.getAdapter().getItemCount());
        assertEquals("单句模式", ((TextView) article.getView().findViewById(R.id.title_tv)).getText().toString());

        // The second sentence is read by speech synthesis and highlighted as it plays.
        MandarinScreens.clickItem(text, 1);
        // The tapped row scrolls to the middle first (its frames move the clock on).
        MandarinScreens.waitMoving(text, () -> !text.getLayoutManager().isSmoothScrolling());
        // Play is tapped only after the smooth scroll has stopped, so it acts on the settled
        // selection.
        TestSupport.tap(article.getView().findViewById(R.id.play_iv_3cd));
        // 700 ms lets the synthesis url reach the player and the player layout appear.
        advance(700);
        assertEquals(tts("一切都像刚睡醒的样子。"), MandarinScreens.played.get(0));
        assertEquals(View.VISIBLE, article.getView().findViewById(R.id.play_Lyt).getVisibility());
        MandarinScreens.layout(text);
        CharSequence shown = ((TextView) text.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.content)).getText();
        // The highlight counts as present when the row's text carries at least one
        // ForegroundColorSpan. The text must be a Spanned, or the cast throws.
        assertTrue(((Spanned) shown).getSpans(0, shown.length(), ForegroundColorSpan.class).length > 0);

        // Larger type for every line.
        TestSupport.tap(article.getView().findViewById(R.id.font_size_iv));
        // popupWindow is a private field reached by reflection, so renaming that field breaks this
        // test.
        java.lang.reflect.Field popupField = ReadAloudContentFragment.class.getDeclaredField("popupWindow");
        popupField.setAccessible(true);
        PopupWindow popup = (PopupWindow) popupField.get(article);
        TestSupport.tap(popup.getContentView().findViewById(R.id.big_btn));
        MandarinScreens.layout(text);
        // Row 0 is measured after relayout, so the new size must apply to every row, not only the
        // selected one.
        float big = ((TextView) text.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.content)).getTextSize();
        float expected = activity.getResources().getDimensionPixelSize(R.dimen.dp_15);
        // A 10% tolerance either way absorbs pixel rounding of the scaled text size.
        assertEquals(expected, big, expected * 0.1f);

        // The player closed, the sentence is recorded, read whole (10 syllables): full marks.
        popup.dismiss();
        // This tap closes the player. isShown then requires the record button and all its
        // ancestors to be visible.
        TestSupport.tap(article.getView().findViewById(R.id.play_iv));
        MandarinScreens.grantMicrophone(true);
        View record = article.getView().findViewById(R.id.value_421);
        assertTrue(record.isShown());
        TestSupport.tap(record);
        Microphone.speak(10);
        Microphone.waitHeard();
        // The two taps bracket the take: start, speak 10 syllables, stop.
        TestSupport.tap(record);
        TestSupport.waitFor(() -> score(article).equals("100.0"));
        // Scoring uses the selected sentence alone, not the whole article.
        assertEquals("一切都像刚睡醒的样子。", refText());
    }

    @Test
    public void topicSpeakingShowsTheTopicAndScoresTheSpokenText() throws Exception {
        SplashActivity activity = MandarinScreens.startSignedIn(true);
        MandarinScreens.grantMicrophone(true);
        EssayThesisTabFragment tabs = openPractice(activity, 3, EssayThesisTabFragment.class);
        androidx.viewpager2.widget.ViewPager2 pager = tabs.getView().findViewById(R.id.pager_view);
        // Tile 3 opens the same tab fragment as the reading tile, but on page 1.
        assertEquals(1, pager.getCurrentItem());
        // The user switches to the reading tab and back to the speaking one.
        android.view.ViewGroup tabBar = tabs.getView().findViewById(R.id.tab_lyt);
        TestSupport.tap(tabBar.getChildAt(0));
        advance(500);
        TestSupport.tap(tabBar.getChildAt(1));
        // Switching tabs away and back must issue a list request with atricle_type speak.
        // waitMoving keeps frames running until that request appears.
        MandarinScreens.waitMoving(tabs.getView(), () -> server.requests("/mandarin/api_get_mandarin_article_title_list.action").stream()
                .anyMatch(r -> "speak".equals(r.params.get("atricle_type"))));
        TestSupport.settle();
        // The resumed ReadAloudFragment is now the speaking list, not the reading one.
        ReadAloudFragment topics = (ReadAloudFragment) activity.getSupportFragmentManager().getFragments().stream()
                .flatMap(f -> f.getChildFragmentManager().getFragments().stream())
                .filter(f -> f instanceof ReadAloudFragment && f.isResumed()).findFirst().get();
        RecyclerView list = topics.getView().findViewById(R.id.content_list);
        // At least two rows are needed because row 1 is clicked.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() >= 2);
        MandarinScreens.clickItem(list, 1);
        PropositionSpeakContent topic = MandarinScreens.waitForTop(activity, PropositionSpeakContent.class);
        TestSupport.waitFor(() -> MandarinScreens.text(topic).contains("我最喜爱的季节是秋天。"));
        // The topic's content request carries that row's article id.
        assertEquals("202", server.requests("/mandarin/api_get_mandarin_speak_data.action").get(0).params.get("article_id"));
        // The model talk is played from its recording.
        TestSupport.tap(topic.getView().findViewById(R.id.green_play_iv));
        advance(100);
        // The model talk plays from a file named by the same id.
        assertTrue(MandarinScreens.played.get(0).endsWith("/speak/202.mp3"));
        // Speaking is scored against the model talk: half its 26 syllables, half marks.
        TestSupport.tap(topic.getView().findViewById(R.id.no_analyze_tv));
        Microphone.speak(13);
        Microphone.waitHeard();
        // The second tap ends the take. 13 of 26 syllables gives 50.0.
        TestSupport.tap(topic.getView().findViewById(R.id.no_analyze_tv));
        TestSupport.waitFor(() -> score(topic).equals("50.0"));
    }

    @Test
    public void aPausedSentenceIsClosedWhenAnotherSentenceIsChosen() throws Exception {
        SplashActivity activity = MandarinScreens.startSignedIn(true);
        ReadAloudFragment articles = openArticles(activity);
        MandarinScreens.clickItem(articles.getView().findViewById(R.id.content_list), 0);
        ReadAloudContentFragment article = MandarinScreens.waitForTop(activity, ReadAloudContentFragment.class);
        RecyclerView text = article.getView().findViewById(R.id.content_list);
        TestSupport.waitFor(() -> text.getAdapter().getItemCount() == 1);
        TestSupport.tap(article.getView().findViewById(R.id.floatLyt));
        // Two taps go from full text to sentence mode, giving 3 rows.
        TestSupport.tap(article.getView().findViewById(R.id.floatLyt));
        assertEquals(3, text.getAdapter().getItemCount());

        // The second sentence plays and is paused.
        MandarinScreens.clickItem(text, 1);
        MandarinScreens.waitMoving(text, () -> !text.getLayoutManager().isSmoothScrolling());
        TestSupport.tap(article.getView().findViewById(R.id.play_iv_3cd));
        View player = article.getView().findViewById(R.id.play_Lyt);
        // Playback starts asynchronously, so the test waits for the player layout to appear before
        // tapping pause.
        MandarinScreens.waitMoving(text, () -> player.getVisibility() == View.VISIBLE);
        TestSupport.tap(article.getView().findViewById(R.id.green_play_iv));
        // Choosing the first sentence closes the paused one's player.
        MandarinScreens.clickItem(text, 0);
        MandarinScreens.waitMoving(text, () -> !text.getLayoutManager().isSmoothScrolling());
        // The player must be exactly INVISIBLE; GONE would fail this assertion.
        assertEquals(View.INVISIBLE, player.getVisibility());
    }

    @Test
    public void singleSyllablesThatFailedToLoadAreLoadedAgainByReset() throws Exception {
        SplashActivity activity = MandarinScreens.startSignedIn(true);
        MandarinScreens.openLearningTile(activity, "psc");
        NewMandarinFragment home = MandarinScreens.waitForTop(activity, NewMandarinFragment.class);
        RecyclerView list = home.getView().findViewById(R.id.mandarinList);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 3);
        list.scrollToPosition(1);
        MandarinScreens.layout(list);
        // The servers are down while the page loads.
        server.stop();
        // The server is already down when the tile is clicked, so the page's first load fails.
        MandarinScreens.clickItem(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rec), 0);
        SingleSyllableFragment page = MandarinScreens.waitForTop(activity, SingleSyllableFragment.class);
        TestSupport.waitFor(() -> activity.getString(R.string.manda_test_error).equals(MandarinScreens.lastToast()));
        RecyclerView grid = page.getView().findViewById(R.id.content_list);
        // The failed load leaves the grid with no items.
        assertEquals(0, grid.getAdapter().getItemCount());
        // Back up, "重新测试" loads the page.
        server.start(Integer.parseInt(System.getProperty("vellavio.server").replaceAll(".*:", "")));
        // The port is parsed from the vellavio.server property, taking the text after its last
        // colon. reset_tv then reloads, and the 15 syllables arrive.
        TestSupport.tap(page.getView().findViewById(R.id.reset_tv));
        TestSupport.waitFor(() -> grid.getAdapter().getItemCount() == 15);
    }
}
