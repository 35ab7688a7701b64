/*
 * Drives the recommendation screens in Robolectric against the test server that ServerTest
 * provides, reaching them through LearningSteps: the app starts signed in as user 1001, the
 * learning hub opens and its "recommend" item is tapped. From there each test works the list
 * fragment, then the detail fragment, and checks both what the views show and which requests
 * reached the server, read back by path with server.requests. The screens load asynchronously, so
 * every check on loaded data waits through TestSupport.waitFor instead of asserting at once. Taps
 * that follow one another on the same screen go through LearningSteps.click, which settles first
 * so the next tap is not dropped as a double click.
 */
package com.cyredor.vellavio.learning;

import static com.cyredor.vellavio.learning.CharsCourseTest.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.ServerTest;
import com.cyredor.vellavio.TestSupport;
import com.cyredor.vellavio.bean.RecommendationList;
import com.cyredor.vellavio.ui.SplashActivity;
import com.cyredor.vellavio.ui.learning.recommendation.RecommendDetailFragment;
import com.cyredor.vellavio.ui.learning.recommendation.RecommendationListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.droidsonroids.gif.GifDrawable;

/** Recommendations: the frequent words the user has not collected, a word's detail with its
 *  meaning, related sentences (three, then all, each row speaking its own lines) and words (each
 *  opening in turn), and collecting it. */
@RunWith(RobolectricTestRunner.class)
public class RecommendationTest extends ServerTest {
    /**
     * One walk through the whole detail screen: list filtering, the meaning, expanding sentences,
     * the speakers on each row, the play animation, collecting and uncollecting, then opening a
     * related word.
     */
    @Test
    public void aFrequentWordOpensWithItsMeaningSentencesAndRelatedWordsAndCanBeCollected() throws Exception {
        SplashActivity activity = LearningSteps.startApp();
        // Done before the hub opens, so the list request already sees 漂亮 as collected; it is also
        // the first add_word request, which is why later checks read index 1.
        LearningSteps.collect("漂亮", "چىرايلىق");
        LearningSteps.tapItem(LearningSteps.openLearning(activity), "recommend");
        RecommendationListFragment words = LearningSteps.top(activity, RecommendationListFragment.class);
        RecyclerView list = words.getView().findViewById(R.id.contentList);
        // The listed words by frequency, without the one the user collected (漂亮, the most frequent).
        TestSupport.waitFor(() -> LearningSteps.data(list).size() == 7);
        assertEquals("医院", ((RecommendationList) LearningSteps.data(list).get(0)).getWord());
        assertEquals("学习", ((RecommendationList) LearningSteps.data(list).get(3)).getWord());
        // Exactly one list request, made with the user's union id in its path, shows that the list
        // was fetched once for this visit.
        assertEquals(1, server.requests("/get_statistic_recommend/wx-union-1001/50").size());

        // Row 3 is 学习, as the assertion above shows, so the detail that opens is that word's.
        LearningSteps.tapRow(list, 3);
        RecommendDetailFragment detail = LearningSteps.top(activity, RecommendDetailFragment.class);
        RecyclerView sentences = detail.getView().findViewById(R.id.egContentList);
        // Both lists must reach three rows before the detail is read, since the sentence list
        // starts folded at three.
        TestSupport.waitFor(() -> LearningSteps.data(sentences).size() == 3 && LearningSteps.data(detail.getView().findViewById(R.id.intelligentList)).size() == 3);
        assertEquals("ئۆگىنىش", text(detail, R.id.paraphraseTv));
        assertEquals(View.VISIBLE, detail.getView().findViewById(R.id.moreLyt).getVisibility());
        LearningSteps.click(detail.getView().findViewById(R.id.moreLyt));
        // One tap on moreLyt unfolds the sentence list from three rows to all four.
        assertEquals(4, LearningSteps.data(sentences).size());
        // A row's two speakers read that row's Chinese and Uyghur.
        LearningSteps.click(LearningSteps.row(sentences, 1).findViewById(R.id.zhPlayLyt));
        TestSupport.waitFor(() -> !server.requests("/api/v3/tts/zh").isEmpty());
        // Index 0 is valid because this is the first Chinese speech request of the test; the
        // sentence text shows the speaker read row 1's own line.
        assertEquals("学习使人进步。", server.requests("/api/v3/tts/zh").get(0).param("text"));
        LearningSteps.click(LearningSteps.row(sentences, 2).findViewById(R.id.ugPlayLyt));
        TestSupport.waitFor(() -> !server.requests("/api/tts").isEmpty());
        // The Uyghur speaker uses a separate path, /api/tts, and reads row 2's Uyghur line, not
        // row 1's.
        assertEquals("ئۇ ناھايىتى تىرىشىپ ئۆگىنىدۇ.", server.requests("/api/tts").get(0).param("text"));
        // 播放 speaks the word and shows its playing animation in itself.
        LearningSteps.played();
        View play = detail.getView().findViewById(R.id.playIv);
        LearningSteps.click(play);
        // The GIF view is looked up inside the play view itself, which is how the test proves the
        // animation shows within the button.
        ImageView playing = play.findViewById(R.id.playGifIv);
        TestSupport.waitFor(() -> playing.getDrawable() instanceof GifDrawable);

        LearningSteps.click(detail.getView().findViewById(R.id.collectionIv));
        // Two requests in all: index 0 came from the earlier LearningSteps.collect call, so index
        // 1 is the detail's own collect.
        TestSupport.waitFor(() -> server.requests("/api/collect/add_word").size() == 2);
        assertEquals("学习", server.requests("/api/collect/add_word").get(1).param("chinese"));
        assertEquals("ئۆگىنىش", server.requests("/api/collect/add_word").get(1).param("uyghur"));
        // Settling before the second tap keeps it from landing inside the click guard. The tap
        // then toggles the word back out through delete_collect.
        TestSupport.settle();
        LearningSteps.click(detail.getView().findViewById(R.id.collectionIv));
        TestSupport.waitFor(() -> !server.requests("/api/collect/delete_collect").isEmpty());
        assertEquals("学习", server.requests("/api/collect/delete_collect").get(0).param("chinese"));

        // A related word (shown again once the sentences fold) opens with what relates to it: no
        // sentences, the words sharing its 学.
        LearningSteps.click(detail.getView().findViewById(R.id.moreLyt));
        RecyclerView related = detail.getView().findViewById(R.id.intelligentList);
        LearningSteps.click(LearningSteps.row(related, 0));
        TestSupport.waitFor(() -> !server.requests("/get_related_words/学生/8").isEmpty());
        TestSupport.waitFor(() -> LearningSteps.data(related).size() == 2);
        // The related word 学生 has no sentences, so the sentence list empties while the related
        // list reloads with two rows.
        assertEquals(0, LearningSteps.data(sentences).size());
    }

    /**
     * Without a prior collect, the related word opened after collecting 学习 must still send
     * add_word, not delete_collect.
     */
    @Test
    public void aRelatedWordOpensUncollectedAfterTheWordBeforeWasCollected() throws Exception {
        SplashActivity activity = LearningSteps.startApp();
        LearningSteps.tapItem(LearningSteps.openLearning(activity), "recommend");
        RecommendationListFragment words = LearningSteps.top(activity, RecommendationListFragment.class);
        RecyclerView list = words.getView().findViewById(R.id.contentList);
        TestSupport.waitFor(() -> !LearningSteps.data(list).isEmpty());
        int row = 0;
        while (!"学习".equals(((RecommendationList) LearningSteps.data(list).get(row)).getWord())) row++;
        LearningSteps.tapRow(list, row);
        RecommendDetailFragment detail = LearningSteps.top(activity, RecommendDetailFragment.class);
        RecyclerView related = detail.getView().findViewById(R.id.intelligentList);
        TestSupport.waitFor(() -> LearningSteps.data(related).size() == 3);
        assertEquals("ئۆگىنىش", text(detail, R.id.paraphraseTv));
        LearningSteps.click(detail.getView().findViewById(R.id.collectionIv));
        // Here the detail's collect is the first add_word request, so the count is one.
        TestSupport.waitFor(() -> server.requests("/api/collect/add_word").size() == 1);
        TestSupport.settle();

        // The related word 学生 is not collected: collecting it adds it.
        LearningSteps.click(LearningSteps.row(related, 0));
        TestSupport.waitFor(() -> !server.requests("/get_related_words/学生/8").isEmpty());
        TestSupport.waitFor(() -> LearningSteps.data(related).size() == 2);
        LearningSteps.click(detail.getView().findViewById(R.id.collectionIv));
        // The wait ends on either request, so a wrong delete is caught too; the assertions then
        // require that no delete was sent and that the add was for 学生.
        TestSupport.waitFor(() -> server.requests("/api/collect/add_word").size() == 2
                || !server.requests("/api/collect/delete_collect").isEmpty());
        assertEquals(0, server.requests("/api/collect/delete_collect").size());
        assertEquals("学生", server.requests("/api/collect/add_word").get(1).param("chinese"));
    }
}
