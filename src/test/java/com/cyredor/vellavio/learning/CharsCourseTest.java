/*
 * Walks the 3650-character course from the learning page through its cards, a word's detail, the
 * quiz on the cards' words and the results, against the replacement server. The course list's
 * progress is checked before and after, so the results sent at the end must reach a list that
 * stays on the back stack. The card list stores the ids of its words in a shared static that the
 * quiz reads and then clears, which the test checks on the quiz request. The helpers read a view's
 * text, read the quiz options from their adapter, and tap a right or wrong option by id.
 */
package com.cyredor.vellavio.learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cyredor.vellavio.Microphone;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.ServerTest;
import com.cyredor.vellavio.TestSupport;
import com.cyredor.vellavio.bean.ChineseWordResults;
import com.cyredor.vellavio.bean.ExamSelectionList;
import com.cyredor.vellavio.ui.SplashActivity;
import com.cyredor.vellavio.ui.learning.commonly_chinese_word.ChineseKnowFragment;
import com.cyredor.vellavio.ui.learning.commonly_chinese_word.ChineseNavigationFragment;
import com.cyredor.vellavio.ui.learning.commonly_chinese_word.ChineseResultsFragment;
import com.cyredor.vellavio.ui.learning.commonly_chinese_word.ChineseWordListFragment;
import com.cyredor.vellavio.ui.learning.commonly_chinese_word.ChineseWordTestFragment;
import com.cyredor.vellavio.ui.learning.commonly_chinese_word.CommonlyChineseWordFragment;
import com.cyredor.vellavio.utils.AppConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import replacementserver.ReplacementServer;

/** The 3650 characters: course list with progress, word cards, the word's detail, the quiz on the
 *  cards' ids, its results (sent, scored, collect toggles) and the progress that follows. */
@RunWith(RobolectricTestRunner.class)
public class CharsCourseTest extends ServerTest {
    @Before
    public void setUp() throws Exception {
        // These shared statics carry word ids and a list query between screens, so each test
        // starts with them empty and cannot inherit one from an earlier test.
        AppConfig.ids = null;
        AppConfig.wordListQuery = null;
    }

    /**
     * Reads a TextView of a fragment's layout as a string.
     */
    static String text(androidx.fragment.app.Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    static List<ExamSelectionList> options(RecyclerView list) {
        // The options are the adapter's own data list, read as the screen holds it.
        return ((BaseQuickAdapter<ExamSelectionList, ?>) list.getAdapter()).getData();
    }

    /** Taps the option with the id (or, with right false, the first other option). */
    static void answer(RecyclerView list, int askId, boolean right) {
        // With right true the option whose id equals askId is tapped; with right false the first
        // option with another id.
        List<ExamSelectionList> options = options(list);
        for (int i = 0; i < options.size(); i++) {
            if ((options.get(i).getId() == askId) == right) {
                LearningSteps.tapRow(list, i);
                // The short wait lets the quiz move on to its next question before the next
                // answer.
                LearningSteps.later(300);
                return;
            }
        }
        // Reaching the end means no option matched the wanted case, so the test fails here.
        throw new AssertionError("no option for " + askId);
    }

    static CommonlyChineseWordFragment openCourse(SplashActivity activity) {
        // The course is the learning page item keyed "single_word_3650".
        LearningSteps.tapItem(LearningSteps.openLearning(activity), "single_word_3650");
        CommonlyChineseWordFragment course = LearningSteps.top(activity, CommonlyChineseWordFragment.class);
        // The course is returned only once its state reads "content", after its list has loaded.
        TestSupport.waitFor(() -> "content".equals(LearningSteps.state(course)));
        return course;
    }

    @Test
    public void cardsLeadThroughTheDetailToAQuizOnTheirIdsWhoseResultsMoveTheProgress() throws Exception {
        SplashActivity activity = LearningSteps.startApp();
        List<String> played = LearningSteps.played();
        CommonlyChineseWordFragment course = openCourse(activity);
        // Before any quiz the progress is 0% of 8 words.
        assertEquals("0%", text(course, R.id.progressBarTv));
        assertEquals("8", text(course, R.id.wordTotalTv));

        // The first course row opens its cards; the group request names the course by its sub_sql
        // "c1" and the user by a union id.
        LearningSteps.tapRow(course.getView().findViewById(R.id.courseList), 0);
        ChineseWordListFragment cards = LearningSteps.top(activity, ChineseWordListFragment.class);
        TestSupport.waitFor(() -> "4".equals(text(cards, R.id.totalCountTv)));
        ReplacementServer.Request group = server.requests("/api_get_single_word_group.action").get(0);
        assertEquals("c1", group.param("sub_sql"));
        assertEquals("wx-union-1001", group.param("unionid"));

        // "Know" opens the first word's detail; its "next" comes back and moves the cards on.
        LearningSteps.click(cards.getView().findViewById(R.id.intoIv));
        ChineseKnowFragment know = LearningSteps.top(activity, ChineseKnowFragment.class);
        // The detail shows the word, its pinyin and its lenTv value of 2.
        TestSupport.waitFor(() -> "人".equals(text(know, R.id.zhTv)));
        assertEquals("rén", text(know, R.id.pinyinTv));
        assertEquals("2", text(know, R.id.lenTv));
        // Its sound plays.
        LearningSteps.click(know.getView().findViewById(R.id.playIv));
        // The played list records each sound URL the app plays; the last one is the word's audio.
        TestSupport.waitFor(() -> !played.isEmpty());
        assertEquals("https://oss.learning.example/audio/ren2.mp3", played.get(played.size() - 1));
        // Held to record, saying it: full marks.
        Microphone.sayHolding(know.getView().findViewById(R.id.audioLyt), 1);
        // The assessment shows 100.0 once scoring is done.
        TestSupport.waitFor(() -> "100.0".equals(text(know, R.id.assessTv)));
        // The stroke picture of the word opens in the preview dialog: the one the server drew.
        LearningSteps.click(know.getView().findViewById(R.id.writeIv));
        android.app.Dialog preview = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(preview instanceof com.cyredor.vellavio.dialog.ImagePreviewDialog);
        android.widget.ImageView picture = preview.findViewById(R.id.imageView);
        TestSupport.waitFor(() -> picture.getDrawable() != null);
        // The preview image's width, 240, comes from the picture fetched from the server, which
        // was requested once.
        assertEquals(240, picture.getDrawable().getIntrinsicWidth());
        assertEquals(1, server.requests("/chinese_speel/人.gif").size());
        TestSupport.tap(preview.findViewById(R.id.cancel));
        // The cancel button closes the preview.
        assertFalse(preview.isShowing());
        LearningSteps.click(know.getView().findViewById(R.id.nextTv));
        LearningSteps.top(activity, ChineseWordListFragment.class);
        // The cards are laid out and given a second so the moved card's index is read after the
        // move.
        LearningSteps.layout(cards.getView());
        LearningSteps.later(1000);
        assertEquals("2", text(cards, R.id.indexTv));
        // The second word's detail goes back to the first with "previous"; "next" moves the cards on.
        LearningSteps.click(cards.getView().findViewById(R.id.intoIv));
        ChineseKnowFragment second = LearningSteps.top(activity, ChineseKnowFragment.class);
        TestSupport.waitFor(() -> "大".equals(text(second, R.id.zhTv)));
        LearningSteps.click(second.getView().findViewById(R.id.lastTv));
        // "Previous" goes back to the first word in the same detail fragment.
        TestSupport.waitFor(() -> "人".equals(text(second, R.id.zhTv)));
        LearningSteps.click(second.getView().findViewById(R.id.nextTv));
        LearningSteps.top(activity, ChineseWordListFragment.class);
        LearningSteps.layout(cards.getView());
        LearningSteps.later(1000);
        assertEquals("3", text(cards, R.id.indexTv));
        // Two more "next" taps pass the third and fourth cards; after the last card the navigation
        // page opens.
        for (int i = 0; i < 2; i++) {
            LearningSteps.layout(cards.getView());
            LearningSteps.click(cards.getView().findViewById(R.id.nextTv));
            LearningSteps.later(1000);
        }
        ChineseNavigationFragment navigation = LearningSteps.top(activity, ChineseNavigationFragment.class);
        // The test entry opens the quiz, which shows the same 4 words.
        LearningSteps.click(navigation.getView().findViewById(R.id.test_lyt));
        ChineseWordTestFragment quiz = LearningSteps.top(activity, ChineseWordTestFragment.class);
        TestSupport.waitFor(() -> "4".equals(text(quiz, R.id.totalCountTv)));
        // The ids written by the card list (AppConstants) reach the quiz (AppConfig).
        JsonObject asked = JsonParser.parseString(new String(server.requests("/api_get_single_word_exam_group.action").get(0).body,
                java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals("c1", asked.get("sub_sql").getAsString());
        // The quiz asks for the cards' ids 1 to 4 and clears the shared static once it has used
        // them.
        assertEquals("[1,2,3,4]", asked.getAsJsonArray("ids").toString());
        assertNull(AppConfig.ids);

        RecyclerView list = quiz.getView().findViewById(R.id.wordTestList);
        // The answers go right, wrong, right, wrong, so 2 of 4 are right.
        answer(list, 1, true);
        answer(list, 2, false);
        answer(list, 3, true);
        answer(list, 4, false);
        ChineseResultsFragment results = LearningSteps.top(activity, ChineseResultsFragment.class);
        // The count of right answers shows under the result rows.
        assertEquals("2", text(results, R.id.totalResultTv));
        // The total must be inside the window, not pushed below the result rows.
        assertTrue(LearningSteps.inWindow(results.getView().findViewById(R.id.totalResultTv)));
        TestSupport.waitFor(() -> !server.requests("/api_set_single_word_exam_result.action").isEmpty());
        JsonArray sent = JsonParser.parseString(new String(server.requests("/api_set_single_word_exam_result.action").get(0).body,
                java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("result");
        // All 4 answers are sent; the second is marked "0", and its opt holds the asked word's id
        // 2, not the wrong option tapped.
        assertEquals(4, sent.size());
        assertEquals("0", sent.get(1).getAsJsonObject().get("result").getAsString());
        assertEquals(2, sent.get(1).getAsJsonObject().getAsJsonObject("opt").get("id").getAsInt());

        // Collect the first word from its result row, then take it back.
        RecyclerView rows = results.getView().findViewById(R.id.results_list);
        @SuppressWarnings("unchecked")
        List<ChineseWordResults.ResultBean> data = ((BaseQuickAdapter<ChineseWordResults.ResultBean, ?>) rows.getAdapter()).getData();
        // The collect toggle sends add_word for the word; a second tap sends delete_collect, each
        // flag read from the row's own data.
        TestSupport.tap(LearningSteps.row(rows, 0).findViewById(R.id.collection));
        TestSupport.waitFor(() -> data.get(0).getOpt().isCollection());
        assertEquals("人", server.requests("/api/collect/add_word").get(0).param("chinese"));
        TestSupport.tap(LearningSteps.row(rows, 0).findViewById(R.id.collection));
        TestSupport.waitFor(() -> !data.get(0).getOpt().isCollection());
        assertEquals("人", server.requests("/api/collect/delete_collect").get(0).param("chinese"));

        // The course list heard the saved results: 2 of 8 learned.
        TestSupport.waitFor(() -> "25.0%".equals(text(course, R.id.progressBarTv)));
        // Two words count as learned, those answered right.
        assertEquals("2", text(course, R.id.haveLearnedTv));
    }
}
