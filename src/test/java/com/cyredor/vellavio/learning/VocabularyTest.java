/*
 * Tests the themed vocabulary screens for the "wechat" item of the learning hub, against the
 * ServerTest server. The first test follows one level from its word list through collecting a
 * word, recording and scoring it, hearing it, taking the exam and reading the results. It then
 * checks that the saved exam feeds back into the list's learned count, which the list fragment
 * picks up while the results screen sits above it. The second test switches levels and checks the
 * list request's parameters. The answer and text helpers are shared with CharsCourseTest.
 */
package com.cyredor.vellavio.learning;

import static com.cyredor.vellavio.learning.CharsCourseTest.answer;
import static com.cyredor.vellavio.learning.CharsCourseTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cyredor.vellavio.Microphone;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.ServerTest;
import com.cyredor.vellavio.TestSupport;
import com.cyredor.vellavio.bean.VocabularyListData;
import com.cyredor.vellavio.bean.VocabularyResultData;
import com.cyredor.vellavio.ui.SplashActivity;
import com.cyredor.vellavio.ui.learning.vocabulary.VocabularyExamFragment;
import com.cyredor.vellavio.ui.learning.vocabulary.VocabularyFragment;
import com.cyredor.vellavio.ui.learning.vocabulary.VocabularyResultFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.List;

/** Themed vocabulary: a level's words with their counts, collecting one, another level, and the
 *  exam whose results are sent and counted as learned. */
@RunWith(RobolectricTestRunner.class)
public class VocabularyTest extends ServerTest {
    /**
     * The played list is captured first so that every later media source, including the row's word
     * audio, is recorded in order.
     */
    @Test
    public void aLevelsWordsAreCollectedAndExaminedAndTheResultsCountAsLearned() throws Exception {
        SplashActivity activity = LearningSteps.startApp();
        List<String> played = LearningSteps.played();
        LearningSteps.tapItem(LearningSteps.openLearning(activity), "wechat");
        VocabularyFragment vocabulary = LearningSteps.top(activity, VocabularyFragment.class);
        RecyclerView words = vocabulary.getView().findViewById(R.id.vocabulary_content_list);
        TestSupport.waitFor(() -> LearningSteps.data(words).size() == 5);
        // The level shows five rows. None of them is learned yet, and the whole vocabulary count
        // is 7.
        assertEquals("5", text(vocabulary, R.id.total_count));
        assertEquals("0", text(vocabulary, R.id.complete_count_tv));
        assertEquals("7", text(vocabulary, R.id.total_vocabulary_count_tv));

        // The first row's star is tapped, and the wait reads the row's bean and not its icon, so
        // it passes once the adapter data marks the word collected.
        TestSupport.tap(LearningSteps.row(words, 0).findViewById(R.id.collect_iv));
        TestSupport.waitFor(() -> ((VocabularyListData) LearningSteps.data(words).get(0)).isCollection());
        assertEquals("发消息", server.requests("/api/collect/add_word").get(0).param("chinese"));
        // Nothing recorded on the row yet: its play button, shown once the row is opened (a tap on
        // the middle of its header, the star being at the end), says so.
        TestSupport.tap(LearningSteps.row(words, 0).findViewById(R.id.stat_header_view));
        // Half a second on the main looper's clock lets the row finish opening before its play
        // button is tapped.
        LearningSteps.later(500);
        TestSupport.tap(LearningSteps.row(words, 0).findViewById(R.id.user_play_iv));
        // The toast has its own layout, so its message is read from that view's content text and
        // compared with the app string resource.
        android.widget.TextView toast = org.robolectric.shadows.ShadowToast.getLatestToast().getView().findViewById(R.id.content);
        assertEquals(activity.getString(R.string.text_recorded_not_play_again), toast.getText().toString());
        // Recorded, the word said whole: the recording stops after a second a character and is
        // scored, full marks.
        TestSupport.tap(LearningSteps.row(words, 0).findViewById(R.id.record_lyt));
        // Three characters at a second each means three seconds of sound, and the looper is run
        // forward by that much so that the recording stops and is scored.
        Microphone.speak(3);
        Microphone.waitHeard();
        LearningSteps.later(3000);
        // The row is fetched again on each poll instead of holding one view, so the wait keeps
        // working if the list rebinds that row after scoring.
        TestSupport.waitFor(() -> "100.0".equals(((android.widget.TextView) LearningSteps.row(words, 0).findViewById(R.id.assess_tv)).getText().toString()));
        // The row's play button plays the word from the speech service.
        TestSupport.tap(LearningSteps.row(words, 0).findViewById(R.id.play_iv));
        TestSupport.waitFor(() -> !played.isEmpty());
        assertEquals("发消息", server.requests("/api/v3/tts/zh").get(0).param("text"));
        // The played source must be the speech service's audio path for this word, so the row
        // plays the service's audio and not a stored file.
        assertTrue(played.get(0), played.get(0).endsWith("/api/v3/tts/zh/audio?text=%E5%8F%91%E6%B6%88%E6%81%AF"));

        // The floating button opens the exam for this level.
        TestSupport.tap(vocabulary.getView().findViewById(R.id.float_view));
        VocabularyExamFragment exam = LearningSteps.top(activity, VocabularyExamFragment.class);
        RecyclerView options = exam.getView().findViewById(R.id.examList);
        TestSupport.waitFor(() -> "5".equals(text(exam, R.id.totalCountTv)));
        // The exam asks the server for 10 words; the five shown are what the server returns.
        assertEquals("10", server.requests("/vocabulary/get-words/wechat").get(0).param("word_count"));
        answer(options, 1, true);
        answer(options, 2, true);
        // Only the third answer is wrong, which makes four out of five right.
        answer(options, 3, false);
        answer(options, 4, true);
        answer(options, 5, true);
        VocabularyResultFragment results = LearningSteps.top(activity, VocabularyResultFragment.class);
        TestSupport.waitFor(() -> !server.requests("/vocabulary/send-test-result/wechat").isEmpty());
        JsonArray sent = JsonParser.parseString(new String(server.requests("/vocabulary/send-test-result/wechat").get(0).body,
                StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("result");
        assertEquals(5, sent.size());
        // The wrong third answer is sent as "0", in the same order the questions were answered.
        assertEquals("0", sent.get(2).getAsJsonObject().get("result").getAsString());
        // The list heard the saved exam: four of its words are learned now.
        TestSupport.waitFor(() -> "4".equals(text(vocabulary, R.id.complete_count_tv)));

        // The collected word comes back collected in the results; its icon takes it out again.
        RecyclerView rows = results.getView().findViewById(R.id.contentList);
        // The first result is 发消息, which was collected on the list, so its ask bean arrives
        // already marked as collected.
        VocabularyResultData.ResultBean first = (VocabularyResultData.ResultBean) LearningSteps.data(rows).get(0);
        assertTrue(first.getAsk().isCollection());
        TestSupport.tap(LearningSteps.row(rows, 0).findViewById(R.id.collected));
        TestSupport.waitFor(() -> !first.getAsk().isCollection());
        assertEquals("发消息", server.requests("/api/collect/delete_collect").get(0).param("chinese"));
        // Under the five rows, 继续测试 starts the level's exam again.
        TestSupport.tap(results.getView().findViewById(R.id.continueTv));
        LearningSteps.top(activity, VocabularyExamFragment.class);
        // A second get-words request shows that 继续测试 fetched a new exam and did not reuse the
        // first one's words.
        TestSupport.waitFor(() -> server.requests("/vocabulary/get-words/wechat").size() == 2);
    }

    /**
     * Changing levels reloads the word list with that level's own parameters and count.
     */
    @Test
    public void anotherLevelLoadsItsOwnWords() throws Exception {
        SplashActivity activity = LearningSteps.startApp();
        LearningSteps.tapItem(LearningSteps.openLearning(activity), "wechat");
        VocabularyFragment vocabulary = LearningSteps.top(activity, VocabularyFragment.class);
        RecyclerView words = vocabulary.getView().findViewById(R.id.vocabulary_content_list);
        TestSupport.waitFor(() -> LearningSteps.data(words).size() == 5);
        LearningSteps.tapRow(vocabulary.getView().findViewById(R.id.level_list), 1);
        TestSupport.waitFor(() -> LearningSteps.data(words).size() == 2);
        // Index 1 is the level switch, because index 0 was the first level's load when the screen
        // opened; row 1 of the level list maps to level "2", starting again from page 0.
        assertEquals("2", server.requests("/vocabulary/get-list/wechat").get(1).param("level"));
        assertEquals("0", server.requests("/vocabulary/get-list/wechat").get(1).param("page_num"));
        assertEquals("2", text(vocabulary, R.id.total_count));
    }
}
