package com.cyredor.vellavio.learning;

import static com.cyredor.vellavio.learning.CharsCourseTest.text;
import static org.junit.Assert.assertEquals;

import android.view.View;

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

/** Recommendations: the user's frequent words, a word's detail with its meaning, related
 *  sentences (three, then all) and words, and collecting it. */
@RunWith(RobolectricTestRunner.class)
public class RecommendationTest extends ServerTest {
    @Test
    public void aFrequentWordOpensWithItsMeaningSentencesAndRelatedWordsAndCanBeCollected() throws Exception {
        SplashActivity activity = LearningSteps.startApp();
        LearningSteps.tapItem(LearningSteps.openLearning(activity), "recommend");
        RecommendationListFragment words = LearningSteps.top(activity, RecommendationListFragment.class);
        RecyclerView list = words.getView().findViewById(R.id.contentList);
        TestSupport.waitFor(() -> LearningSteps.data(list).size() == 3);
        assertEquals("学习", ((RecommendationList) LearningSteps.data(list).get(0)).getWord());
        assertEquals(1, server.requests("/get_statistic_recommend/wx-union-1001/50").size());

        LearningSteps.tapRow(list, 0);
        RecommendDetailFragment detail = LearningSteps.top(activity, RecommendDetailFragment.class);
        RecyclerView sentences = detail.getView().findViewById(R.id.egContentList);
        TestSupport.waitFor(() -> LearningSteps.data(sentences).size() == 3 && LearningSteps.data(detail.getView().findViewById(R.id.intelligentList)).size() == 3);
        assertEquals("ئۆگىنىش", text(detail, R.id.paraphraseTv));
        assertEquals(View.VISIBLE, detail.getView().findViewById(R.id.moreLyt).getVisibility());
        LearningSteps.click(detail.getView().findViewById(R.id.moreLyt));
        assertEquals(4, LearningSteps.data(sentences).size());

        LearningSteps.click(detail.getView().findViewById(R.id.collectionIv));
        TestSupport.waitFor(() -> !server.requests("/api/collect/add_word").isEmpty());
        assertEquals("学习", server.requests("/api/collect/add_word").get(0).param("chinese"));
        assertEquals("ئۆگىنىش", server.requests("/api/collect/add_word").get(0).param("uyghur"));
        TestSupport.settle();
        LearningSteps.click(detail.getView().findViewById(R.id.collectionIv));
        TestSupport.waitFor(() -> !server.requests("/api/collect/delete_collect").isEmpty());
        assertEquals("学习", server.requests("/api/collect/delete_collect").get(0).param("chinese"));
    }
}
