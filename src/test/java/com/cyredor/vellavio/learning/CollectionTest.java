/*
 * Robolectric tests of the collection screen reached from the hub's "collect" item, seeded by
 * collecting words from WORDS in order, so the newest is the last one collected. Each category
 * ("correct", "all", "incorrect") is a CollectionPager child fragment, found through the child
 * fragment manager once its tab is tapped and its view exists. Rows come from the pager adapter's
 * data. The tests cover the empty state, the exam that four words unlock and where its results
 * sort them, a second page of fifteen, deleting a row from its swipe menu, and opening a word's
 * entry. Requests recorded by the inherited server show what each action sent.
 */
package com.cyredor.vellavio.learning;

import static com.cyredor.vellavio.learning.CharsCourseTest.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.ServerTest;
import com.cyredor.vellavio.TestSupport;
import com.cyredor.vellavio.bean.CollectionList;
import com.cyredor.vellavio.ui.SplashActivity;
import com.cyredor.vellavio.ui.user.collection.CollectionContent;
import com.cyredor.vellavio.ui.user.collection.CollectionExamFragment;
import com.cyredor.vellavio.ui.user.collection.CollectionFragment;
import com.cyredor.vellavio.ui.user.collection.CollectionPager;
import com.cyredor.vellavio.ui.user.collection.CollectionResultFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.List;

import replacementserver.ReplacementServer;

/** The collection from the hub: its categories, the exam once four words are collected, paging,
 *  deleting a word and opening its entry. */
@RunWith(RobolectricTestRunner.class)
public class CollectionTest extends ServerTest {
    /**
     * Chinese words paired with their other-language meanings; collect(n) takes the first n, so
     * with 4 the newest is 天气 and with 16 it is 日.
     */
    private static final String[][] WORDS = {
            {"朋友", "دوست"}, {"学习", "ئۆگىنىش"}, {"喜欢", "ياقتۇرماق"}, {"天气", "ھاۋا"}, {"工作", "خىزمەت"},
            {"医院", "دوختۇرخانا"}, {"漂亮", "چىرايلىق"}, {"高兴", "خۇشال"}, {"人", "ئادەم"}, {"大", "چوڭ"},
            {"小", "كىچىك"}, {"水", "سۇ"}, {"火", "ئوت"}, {"山", "تاغ"}, {"口", "ئېغىز"}, {"日", "كۈن"}};

    /**
     * Opens the hub, taps its "collect" item, and returns the collection fragment once it is on
     * top.
     */
    private static CollectionFragment open(SplashActivity activity) {
        LearningSteps.tapItem(LearningSteps.openLearning(activity), "collect");
        return LearningSteps.top(activity, CollectionFragment.class);
    }

    /** Taps the category's tab (全部 shows on opening, untapped) and waits for its page to settle in view. */
    private static CollectionPager page(CollectionFragment collection, String category) {
        TestSupport.waitFor(() -> find(collection, category) != null);
        // Tab index from the category: "correct" is 0, "all" is 1 and "incorrect" is 2.
        int tab = java.util.Arrays.asList("correct", "all", "incorrect").indexOf(category);
        android.view.ViewGroup tabs = collection.getView().findViewById(R.id.tab_layout);
        // Index 1 is the tab already showing, so "all" is returned without a tap.
        if (tab != 1) TestSupport.tap(tabs.getChildAt(tab));
        // Forty 16 ms steps, 640 ms in all, let the page settle before the pager is looked up
        // again.
        for (int i = 0; i < 40; i++) LearningSteps.later(16);
        return find(collection, category);
    }

    private static CollectionPager find(CollectionFragment collection, String category) {
        for (Fragment f : collection.getChildFragmentManager().getFragments()) {
            // A pager counts only when its "category" argument matches and its view exists, so
            // pagers without views are passed over and find can return null.
            if (f instanceof CollectionPager && category.equals(f.getArguments().getString("category")) && f.getView() != null) {
                return (CollectionPager) f;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<CollectionList.DataListBean> rows(CollectionPager pager) {
        RecyclerView list = pager.getView().findViewById(R.id.recycle_view);
        // Uses the adapter's own data list, so the counts below include rows not on screen.
        return ((BaseQuickAdapter<CollectionList.DataListBean, ?>) list.getAdapter()).getData();
    }

    private static void collect(int n) throws Exception {
        for (int i = 0; i < n; i++) LearningSteps.collect(WORDS[i][0], WORDS[i][1]);
    }

    @Test
    public void anEmptyCollectionShowsTheEmptyStateAndNoExam() throws Exception {
        CollectionFragment collection = open(LearningSteps.startApp());
        CollectionPager all = page(collection, "all");
        // "暂无数据" is the pager's empty-state text.
        TestSupport.waitFor(() -> "暂无数据".equals(LearningSteps.state(all)));
        // The bottom bar that holds the exam entry stays hidden while nothing is collected.
        assertEquals(View.GONE, collection.getView().findViewById(R.id.bottom_lyt).getVisibility());
    }

    @Test
    public void fourCollectedWordsOpenAnExamWhoseResultsSortThemIntoCorrectAndIncorrect() throws Exception {
        SplashActivity activity = LearningSteps.startApp();
        collect(4);
        CollectionFragment collection = open(activity);
        CollectionPager all = page(collection, "all");
        TestSupport.waitFor(() -> rows(all).size() == 4);
        RecyclerView list = all.getView().findViewById(R.id.recycle_view);
        // Newest first: the first row is on screen and 天气, the fourth word collected, appears in
        // the list.
        assertTrue(LearningSteps.inWindow(LearningSteps.row(list, 0)) && TestSupport.screenText(list).contains("天气"));
        assertEquals(View.VISIBLE, collection.getView().findViewById(R.id.bottom_lyt).getVisibility());
        // Row 0 slides open once to show its menu, then rests shut.
        StringBuilder scrolls = new StringBuilder();
        // Samples the first row's swipe layout every 100 ms for 60 samples, writing '1' while it
        // is scrolled open and '0' while shut.
        for (int i = 0; i < 60; i++) {
            LearningSteps.later(100);
            scrolls.append(LearningSteps.row(list, 0).findViewById(R.id.swipe_layout).getScrollX() == 0 ? '0' : '1');
        }
        // "0*1+0{30,}" allows a shut start, needs at least one open sample, then needs at least
        // the last 30 samples (3 s) shut with no second opening.
        assertTrue(scrolls.toString(), scrolls.toString().matches("0*1+0{30,}"));

        TestSupport.tap(collection.getView().findViewById(R.id.exam_lyt));
        CollectionExamFragment exam = LearningSteps.top(activity, CollectionExamFragment.class);
        // The exam is ready once its total shows 4, one question per collected word.
        TestSupport.waitFor(() -> "4".equals(CharsCourseTest.text(exam, R.id.total_count_tv)));
        RecyclerView options = exam.getView().findViewById(R.id.exam_list);
        // Asked newest first: 天气 (4), 喜欢 (3), 学习 (2), 朋友 (1).
        answer(options, 4, true);
        // 喜欢 is the only wrong answer, so it alone should end up under "incorrect".
        answer(options, 3, false);
        answer(options, 2, true);
        answer(options, 1, true);
        CollectionResultFragment results = LearningSteps.top(activity, CollectionResultFragment.class);
        // Finishing the last question posts the results; the body is JSON whose "result" array
        // holds one entry per question.
        TestSupport.waitFor(() -> !server.requests("/collect/send-collect-testing-results").isEmpty());
        JsonArray sent = JsonParser.parseString(new String(server.requests("/collect/send-collect-testing-results").get(0).body,
                StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("result");
        assertEquals(4, sent.size());
        // Each result row is as tall as its words: the second shows under the first.
        RecyclerView rows = results.getView().findViewById(R.id.collection_result_list);
        View second = rows.getLayoutManager().findViewByPosition(1);
        // The second row must exist, be shown and end within the list's height, which fails if the
        // first row takes up too much room.
        assertTrue(second != null && second.isShown() && second.getBottom() <= rows.getHeight());
        // 继续测试 starts another exam on all the collected words.
        TestSupport.tap(results.getView().findViewById(R.id.continue_collection_tv));
        LearningSteps.top(activity, CollectionExamFragment.class);
        // The second fetch of test words belongs to the new exam, and it asks for category "all".
        TestSupport.waitFor(() -> server.requests("/collect/get-collect_test_words").size() == 2);
        assertEquals("all", server.requests("/collect/get-collect_test_words").get(1).param("category"));

        // Back from the new exam returns to the collection, whose tabs now reflect the first
        // exam's three right answers and one wrong.
        activity.onBackPressed();
        LearningSteps.top(activity, CollectionFragment.class);
        CollectionPager correct = page(collection, "correct");
        CollectionPager incorrect = page(collection, "incorrect");
        TestSupport.waitFor(() -> rows(correct).size() == 3 && rows(incorrect).size() == 1);
        assertEquals("喜欢", rows(incorrect).get(0).getChinese());
    }

    @Test
    public void wordsComeFifteenAPageAndARowIsDeletedOrOpened() throws Exception {
        SplashActivity activity = LearningSteps.startApp();
        collect(16);
        CollectionFragment collection = open(activity);
        CollectionPager all = page(collection, "all");
        // Sixteen words are collected, but the first page holds fifteen.
        TestSupport.waitFor(() -> rows(all).size() == 15);
        RecyclerView list = all.getView().findViewById(R.id.recycle_view);
        // Reaches row 14, the last on the page, before pulling up for more.
        LearningSteps.row(list, 14);
        LearningSteps.pullUp(all.getView().findViewById(R.id.refresh_layout));
        TestSupport.waitFor(() -> rows(all).size() == 16);
        List<ReplacementServer.Request> asked = server.requests("/collect/get-collect-words");
        assertEquals("all", asked.get(asked.size() - 1).param("category"));
        // The second page is page_num "1", counting from 0.
        assertEquals("1", asked.get(asked.size() - 1).param("page_num"));

        // Delete the newest word (日) from its row's menu: the page reloads without it.
        TestSupport.drag(LearningSteps.row(list, 0), -150, 0);
        // Half a second lets the swiped menu open before its delete button is tapped.
        LearningSteps.later(500);
        TestSupport.tap(LearningSteps.row(list, 0).findViewById(R.id.collection));
        TestSupport.waitFor(() -> !server.requests("/api/collect/delete_collect").isEmpty());
        // Row 0 was 日, the newest word, so its text goes out as the word to delete.
        assertEquals("日", server.requests("/api/collect/delete_collect").get(0).param("chinese"));
        // After the reload the first row is 口, the fifteenth word, and sixteen rows shrink to
        // fifteen.
        TestSupport.waitFor(() -> rows(all).size() == 15 && rows(all).get(0).getChinese().equals("口"));

        // A swipe on another row (山) opens its menu, whose 查看 opens the word's entry.
        View other = LearningSteps.row(list, 1);
        // Row 1 is now 山, the fourteenth word.
        TestSupport.drag(other, -150, 0);
        LearningSteps.later(500);
        // The 查看 button can be reached only once the swipe has opened the menu.
        assertTrue(LearningSteps.inWindow(other.findViewById(R.id.step)));
        TestSupport.tap(other.findViewById(R.id.step));
        CollectionContent content = LearningSteps.top(activity, CollectionContent.class);
        // Waits until the entry leaves its loading state and shows content.
        TestSupport.waitFor(() -> "content".equals(LearningSteps.state(content)));
        assertTrue(TestSupport.screenText(content.getView()).contains("山"));
    }
}
