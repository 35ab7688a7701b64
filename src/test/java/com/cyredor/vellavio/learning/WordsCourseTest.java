/*
 * Tests the 6000-word course, reached from the hub's "word_6000" item, on the same ServerTest
 * server. The main test goes from the course's section list into a section's cards, then opens
 * each word's detail, steps back to the navigation screen and starts the quiz. The ids the card
 * list stores are the ones the quiz sends, and the quiz results move the course's progress. Two
 * shorter tests cover the error state when the section list request fails, and a saved section
 * index that is past the end of the list. AppConstants holds static state shared between the card
 * list and the quiz, so it is reset before each test.
 */
package com.cyredor.vellavio.learning;

import static com.cyredor.vellavio.learning.CharsCourseTest.answer;
import static com.cyredor.vellavio.learning.CharsCourseTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.ServerTest;
import com.cyredor.vellavio.TestSupport;
import com.cyredor.vellavio.ui.SplashActivity;
import com.cyredor.vellavio.ui.learning.commonly_dictionary.DictionaryKnowFragment;
import com.cyredor.vellavio.ui.learning.commonly_dictionary.DictionaryListFragment;
import com.cyredor.vellavio.ui.learning.commonly_dictionary.DictionaryNavigationFragment;
import com.cyredor.vellavio.ui.learning.commonly_dictionary.DictionaryResultsFragment;
import com.cyredor.vellavio.ui.learning.commonly_dictionary.DictionaryTestFragment;
import com.cyredor.vellavio.ui.learning.commonly_dictionary.SentenceFragment;
import com.cyredor.vellavio.utils.AppConstants;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/** The 6000 words: the same flow as the characters on its own endpoints, with spoken cards for
 *  words without a recording, and the course list's error state. */
@RunWith(RobolectricTestRunner.class)
public class WordsCourseTest extends ServerTest {
    /**
     * AppConstants.ids and wordListQuery are static and are written by the card list, so they are
     * cleared here; each quiz then sends only the ids its own test's cards produced.
     */
    @Before
    public void setUp() throws Exception {
        AppConstants.ids = null;
        AppConstants.wordListQuery = null;
    }

    /**
     * The shared path into the course: the hub's word_6000 item, then waiting for the section list
     * fragment to be on top.
     */
    private static SentenceFragment openCourse(SplashActivity activity) {
        LearningSteps.tapItem(LearningSteps.openLearning(activity), "word_6000");
        return LearningSteps.top(activity, SentenceFragment.class);
    }

    @Test
    public void wordCardsLeadToAQuizOnTheirIdsAndItsResultsMoveTheProgress() throws Exception {
        SplashActivity activity = LearningSteps.startApp();
        SentenceFragment course = openCourse(activity);
        TestSupport.waitFor(() -> "content".equals(LearningSteps.state(course)));
        // The course starts with eight words and nothing learned.
        assertEquals("8", text(course, R.id.wordTotalTv));
        assertEquals("0%", text(course, R.id.progressBarTv));

        // Row 1 is the second section, so the group request carries sub_sql w2.
        LearningSteps.tapRow(course.getView().findViewById(R.id.sentenceList), 1);
        DictionaryListFragment cards = LearningSteps.top(activity, DictionaryListFragment.class);
        TestSupport.waitFor(() -> "4".equals(text(cards, R.id.tv_items_count)));
        assertEquals("w2", server.requests("/api_get_words_group.action").get(0).param("sub_sql"));
        // 天气 has no recording: tapping its card asks the Chinese speech service.
        RecyclerView list = cards.getView().findViewById(R.id.tantan_list);
        android.widget.ImageView speaker = LearningSteps.row(list, 0).findViewById(R.id.audio_iv);
        // The card's speaker must be set from the yy4 mipmap and have a real size, so a word
        // without a recording still shows a speaker that can be tapped.
        assertEquals(R.mipmap.yy4, org.robolectric.Shadows.shadowOf(speaker.getDrawable()).getCreatedFromResId());
        assertTrue(speaker.getWidth() > 0 && speaker.getHeight() > 0);
        TestSupport.tap(LearningSteps.row(list, 0).findViewById(R.id.audioItemLyt));
        TestSupport.waitFor(() -> !server.requests("/api/v3/tts/zh").isEmpty());
        // With no recording, the tap sends the word's own text to the Chinese speech service.
        assertEquals("天气", server.requests("/api/v3/tts/zh").get(0).param("text"));

        LearningSteps.click(cards.getView().findViewById(R.id.btn_know));
        DictionaryKnowFragment know = LearningSteps.top(activity, DictionaryKnowFragment.class);
        TestSupport.waitFor(() -> "天气".equals(text(know, R.id.chineseTv)));
        assertEquals("tiān qì", text(know, R.id.pinyinTv));
        // Its play button asks the speech service too.
        LearningSteps.click(know.getView().findViewById(R.id.playIv));
        TestSupport.waitFor(() -> server.requests("/api/v3/tts/zh").size() == 2);
        assertEquals("天气", server.requests("/api/v3/tts/zh").get(1).param("text"));
        // Next returns to the card list. A second of looper time then lets the cards move on
        // before the next tap.
        LearningSteps.click(know.getView().findViewById(R.id.nextTv));
        LearningSteps.top(activity, DictionaryListFragment.class);
        LearningSteps.later(1000);
        // The second word's detail goes back to the first with "previous"; "next" moves the cards on.
        LearningSteps.click(cards.getView().findViewById(R.id.btn_know));
        DictionaryKnowFragment second = LearningSteps.top(activity, DictionaryKnowFragment.class);
        TestSupport.waitFor(() -> "医院".equals(text(second, R.id.chineseTv)));
        LearningSteps.click(second.getView().findViewById(R.id.lastTv));
        TestSupport.waitFor(() -> "天气".equals(text(second, R.id.chineseTv)));
        LearningSteps.click(second.getView().findViewById(R.id.nextTv));
        LearningSteps.top(activity, DictionaryListFragment.class);
        LearningSteps.later(1000);
        for (int i = 0; i < 2; i++) {
            // Each back tap first lets the list lay out and afterwards runs the clock a second;
            // two taps step out to the navigation screen.
            LearningSteps.layout(cards.getView());
            LearningSteps.click(cards.getView().findViewById(R.id.btn_back));
            LearningSteps.later(1000);
        }
        DictionaryNavigationFragment navigation = LearningSteps.top(activity, DictionaryNavigationFragment.class);
        LearningSteps.click(navigation.getView().findViewById(R.id.btn_next));
        DictionaryTestFragment quiz = LearningSteps.top(activity, DictionaryTestFragment.class);
        TestSupport.waitFor(() -> "4".equals(text(quiz, R.id.total_count_tv)));
        // The ids written by the card list (AppConfig) reach the quiz (AppConstants).
        JsonObject asked = JsonParser.parseString(new String(server.requests("/api_get_words_exam_group.action").get(0).body,
                StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals("w2", asked.get("sub_sql").getAsString());
        // 105 to 108 are the four cards' ids, sent in card order with the section's sub_sql.
        assertEquals("[105,106,107,108]", asked.getAsJsonArray("ids").toString());

        RecyclerView options = quiz.getView().findViewById(R.id.word_test_list);
        // Answers are picked by word id: 105 and 106 right, 107 and 108 wrong.
        answer(options, 105, true);
        answer(options, 106, true);
        answer(options, 107, false);
        answer(options, 108, false);
        DictionaryResultsFragment results = LearningSteps.top(activity, DictionaryResultsFragment.class);
        assertEquals("2", text(results, R.id.total_result_tv));
        // The course fragment is still underneath and updates to 2 learned out of 8 words, which
        // is 25.0%.
        TestSupport.waitFor(() -> "25.0%".equals(text(course, R.id.progressBarTv)));
        assertEquals("2", text(course, R.id.haveLearnedTv));
    }

    @Test
    public void aServerErrorOnTheCourseListShowsTheErrorState() throws Exception {
        // The route throws, so the section list request fails and the status frame should show its
        // error message in place of content.
        server.route("/api_get_words_nav.action", r -> {
            throw new IllegalStateException("down");
        });
        SentenceFragment course = openCourse(LearningSteps.startApp());
        TestSupport.waitFor(() -> "数据异常".equals(LearningSteps.state(course)));
    }

    @Test
    public void aSavedSectionBeyondTheListsEndStartsFromTheFirst() throws Exception {
        SplashActivity activity = LearningSteps.startApp();
        // Chosen when the server listed more sections than its two now.
        com.cyredor.vellavio.utils.PrefsManager.getInstance(activity).put("6000key", 5);
        SentenceFragment course = openCourse(activity);
        TestSupport.waitFor(() -> "content".equals(LearningSteps.state(course)));
        LearningSteps.click(course.getView().findViewById(R.id.startBtn));
        LearningSteps.top(activity, DictionaryListFragment.class);
        TestSupport.waitFor(() -> !server.requests("/api_get_words_group.action").isEmpty());
        assertEquals("w1", server.requests("/api_get_words_group.action").get(0).param("sub_sql"));
    }
}
