/*
 * Robolectric tests of the grammar and idiom screens opened from the learning hub. In grammar, a
 * level's groups load, a group header expands its children, and a child opens a rule whose
 * examples are spoken through two speech endpoints, one per language; the bottom menu switches
 * level. In idioms, a level pages in 30 at a time until a page comes back empty, and a row opens
 * its detail. The detail is scored from recorded speech, spoken aloud, and stepped forward and
 * back through the level. Playback is checked through playing, which looks for the animated GIF
 * inside the tapped control.
 */
package com.cyredor.vellavio.learning;

import static com.cyredor.vellavio.learning.CharsCourseTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cyredor.vellavio.Microphone;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.ServerTest;
import com.cyredor.vellavio.TestSupport;
import com.cyredor.vellavio.bean.GrammarData;
import com.cyredor.vellavio.bean.IdiomData;
import com.cyredor.vellavio.ui.SplashActivity;
import com.cyredor.vellavio.ui.learning.grammar.GrammarDetailFragment;
import com.cyredor.vellavio.ui.learning.grammar.GrammarListFragment;
import com.cyredor.vellavio.ui.learning.idiom.IdiomDetailFragment;
import com.cyredor.vellavio.ui.learning.idiom.IdiomFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Grammar (levels, expandable groups, a rule with its examples spoken in both languages) and
 *  idioms (levels, 30 a page until an empty page, a detail). */
@RunWith(RobolectricTestRunner.class)
public class GrammarIdiomTest extends ServerTest {
    @org.junit.Before
    public void audio() {
        LearningSteps.played();
    }

    /** Whether the view under the tapped control or row shows the playing GIF (at rest it shows a still picture). */
    private static boolean playing(View tapped, int id) {
        android.widget.ImageView view = tapped.findViewById(id);
        // A row without that id gives null and counts as not playing; only a GifDrawable in a
        // shown view counts as playing.
        return view != null && view.isShown() && view.getDrawable() instanceof pl.droidsonroids.gif.GifDrawable;
    }

    @Test
    public void grammarGroupsOpenARuleWhoseExamplesAreSpoken() throws Exception {
        SplashActivity activity = LearningSteps.startApp();
        LearningSteps.tapItem(LearningSteps.openLearning(activity), "grammar");
        GrammarListFragment grammar = LearningSteps.top(activity, GrammarListFragment.class);
        RecyclerView groups = grammar.getView().findViewById(R.id.content_list);
        // The default level loads two groups.
        TestSupport.waitFor(() -> LearningSteps.data(groups).size() == 2);
        // The first request is for primary level "1", loaded without any menu tap.
        assertEquals("1", server.requests("/api_get_grammar_nemu_list.action").get(0).param("primary_level"));

        // The second group has children: its header opens them, and a child opens its rule.
        LearningSteps.afterClickGuard();
        TestSupport.tap(LearningSteps.row(groups, 1).findViewById(R.id.stat_header_view));
        // Allows 600 ms for the group to expand before the child list's visibility is read.
        LearningSteps.later(600);
        RecyclerView children = LearningSteps.row(groups, 1).findViewById(R.id.stat_child_rv);
        assertEquals(View.VISIBLE, children.getVisibility());
        // The first child opens the rule with id 121.
        LearningSteps.tapRow(children, 0);
        GrammarDetailFragment detail = LearningSteps.top(activity, GrammarDetailFragment.class);
        RecyclerView rules = detail.getView().findViewById(R.id.contentList);
        // The detail list holds one rule.
        TestSupport.waitFor(() -> LearningSteps.data(rules).size() == 1);
        assertEquals("121", server.requests("/api_get_grammar_detail.action").get(0).param("id"));
        View rule = LearningSteps.row(rules, 0);
        assertEquals("名词后加“的”表示领属。", ((android.widget.TextView) rule.findViewById(R.id.zh_expound)).getText().toString());

        RecyclerView examples = rule.findViewById(R.id.recyclerView);
        // Tapping the Chinese line asks /api/v3/tts/zh for that sentence; the other language's
        // line, tapped below, goes to /api/tts instead.
        TestSupport.tap(LearningSteps.row(examples, 0).findViewById(R.id.jt_zh));
        TestSupport.waitFor(() -> !server.requests("/api/v3/tts/zh").isEmpty());
        assertEquals("这是老师的书。", server.requests("/api/v3/tts/zh").get(0).param("text"));
        // The Chinese play icon switches to the GIF once the clip plays.
        TestSupport.waitFor(() -> playing(LearningSteps.row(examples, 0), R.id.zh_play_iv));
        TestSupport.tap(LearningSteps.row(examples, 0).findViewById(R.id.uyg_voice));
        TestSupport.waitFor(() -> !server.requests("/api/tts").isEmpty());
        assertEquals("بۇ ئوقۇتقۇچىنىڭ كىتابى.", server.requests("/api/tts").get(0).param("text"));
        // The other language's play icon switches to the GIF in the same way.
        TestSupport.waitFor(() -> playing(LearningSteps.row(examples, 0), R.id.ug_play_iv));

        // Another level from the menu loads its own groups.
        activity.onBackPressed();
        LearningSteps.top(activity, GrammarListFragment.class);
        // Menu entry 1 picks another level; the same group list reloads, now with one group.
        LearningSteps.tapRow(grammar.getView().findViewById(R.id.bottom_menu_list), 1);
        TestSupport.waitFor(() -> LearningSteps.data(groups).size() == 1);
        assertEquals("把字句", ((GrammarData.SecondaryLevelsBean) LearningSteps.data(groups).get(0)).getZhText());
    }

    @Test
    public void idiomsComeThirtyAPageUntilAnEmptyPageAndOpenTheirDetail() throws Exception {
        SplashActivity activity = LearningSteps.startApp();
        LearningSteps.tapItem(LearningSteps.openLearning(activity), "idiom");
        IdiomFragment idioms = LearningSteps.top(activity, IdiomFragment.class);
        RecyclerView list = idioms.getView().findViewById(R.id.content_list);
        View refresh = idioms.getView().findViewById(R.id.refreshLayout);
        // The first page holds 30 idioms.
        TestSupport.waitFor(() -> LearningSteps.data(list).size() == 30);

        // Reaches the last row of the page before the pull-up.
        LearningSteps.row(list, 29);
        LearningSteps.pullUp(refresh);
        // Page 1 adds two idioms, giving 32; the second request carries page_num "1".
        TestSupport.waitFor(() -> LearningSteps.data(list).size() == 32);
        assertEquals("1", server.requests("/api_get_idiom_word_gourp.action").get(1).param("page_num"));
        LearningSteps.row(list, 31);
        LearningSteps.pullUp(refresh);
        // The third request, for page 2, brings nothing new.
        TestSupport.waitFor(() -> server.requests("/api_get_idiom_word_gourp.action").size() == 3);
        TestSupport.settle();
        LearningSteps.row(list, 31);
        LearningSteps.pullUp(refresh);
        TestSupport.settle();
        // A pull-up after the empty page sends no fourth request, and the list stays at 32.
        assertEquals(3, server.requests("/api_get_idiom_word_gourp.action").size());
        assertEquals(32, LearningSteps.data(list).size());

        // Level B starts again at page 0.
        LearningSteps.tapRow(idioms.getView().findViewById(R.id.bottom_menu_list), 1);
        // Level B loads three idioms, and its request, the fourth in all, starts again at page_num
        // "0".
        TestSupport.waitFor(() -> LearningSteps.data(list).size() == 3);
        assertEquals("0", server.requests("/api_get_idiom_word_gourp.action").get(3).param("page_num"));
        // getChinese() is a list of the idiom's characters; the first one is 学.
        assertEquals("学", ((IdiomData.DataListBean) LearningSteps.data(list).get(0)).getChinese().get(0));

        LearningSteps.tapRow(list, 0);
        IdiomDetailFragment detail = LearningSteps.top(activity, IdiomDetailFragment.class);
        TestSupport.waitFor(() -> "学".equals(text(detail, R.id.zh_one_tv)));
        assertEquals("ئۆگىنىشتىن زېرىكمەسلىك", text(detail, R.id.ug_content_tv));
        assertEquals("xué", text(detail, R.id.pinyin_one_tv));
        // The idiom reads one to four from the left, each pinyin over its character.
        int[] zh = {R.id.zh_one_tv, R.id.zh_two_tv, R.id.zh_three_tv, R.id.zh_four_tv};
        // The ids are paired by position: zh[i] is the i-th character and pinyin[i] is its pinyin.
        int[] pinyin = {R.id.pinyin_one_tv, R.id.pinyin_two_tv, R.id.pinyin_three_tv, R.id.pinyin_four_tv};
        // Right edge of the previous character in window coordinates, starting at 0.
        int right = 0;
        for (int i = 0; i < 4; i++) {
            int[] c = new int[2], p = new int[2];
            View character = detail.getView().findViewById(zh[i]), sound = detail.getView().findViewById(pinyin[i]);
            character.getLocationInWindow(c);
            sound.getLocationInWindow(p);
            // Each character is shown and starts no further left than the previous one's right
            // edge, so the characters read left to right.
            assertTrue(character.isShown() && c[0] >= right);
            // The pinyin must end above the character's top. The value 2*(p0-c0)+sw-cw is twice
            // the gap between the two horizontal centres: a 60 px character at x 100 and a 40 px
            // pinyin at x 110 give 20+40-60 = 0, so a limit of 2 keeps the centres within 1 px.
            assertTrue(p[1] + sound.getHeight() <= c[1] && Math.abs(2 * (p[0] - c[0]) + sound.getWidth() - character.getWidth()) <= 2);
            right = c[0] + character.getWidth();
        }

        // Held to record, saying two of its four syllables: half marks.
        Microphone.sayHolding(detail.getView().findViewById(R.id.audio_lyt), 2);
        // Saying two of four syllables gives a score of "50.0".
        TestSupport.waitFor(() -> "50.0".equals(text(detail, R.id.assess_tv)));

        // Its sound is asked of the speech service; "next" and "previous" move along the level.
        LearningSteps.click(detail.getView().findViewById(R.id.play_iv));
        TestSupport.waitFor(() -> !server.requests("/api/v3/tts/zh").isEmpty());
        // The whole idiom, 学而不厌, is the text sent for speech.
        assertEquals("学而不厌", server.requests("/api/v3/tts/zh").get(0).param("text"));
        // The GIF sits in paly_iv inside the play control.
        TestSupport.waitFor(() -> playing(detail.getView().findViewById(R.id.play_iv), R.id.paly_iv));
        // top_next_iv moves to the next idiom, 温, and top_iv moves back to 学.
        LearningSteps.click(detail.getView().findViewById(R.id.top_next_iv));
        TestSupport.waitFor(() -> "温".equals(text(detail, R.id.zh_one_tv)));
        LearningSteps.click(detail.getView().findViewById(R.id.top_iv));
        TestSupport.waitFor(() -> "学".equals(text(detail, R.id.zh_one_tv)));

        // An idiom with an example sentence (level A's first) still shows "next" and its meaning.
        activity.onBackPressed();
        LearningSteps.top(activity, IdiomFragment.class);
        // Menu entry 0 returns to level A, whose first page holds 30 again.
        LearningSteps.tapRow(idioms.getView().findViewById(R.id.bottom_menu_list), 0);
        TestSupport.waitFor(() -> LearningSteps.data(list).size() == 30);
        LearningSteps.tapRow(list, 0);
        IdiomDetailFragment example = LearningSteps.top(activity, IdiomDetailFragment.class);
        TestSupport.waitFor(() -> "一".equals(text(example, R.id.zh_one_tv)));
        // This idiom's detail list holds one example.
        assertEquals(1, LearningSteps.data(example.getView().findViewById(R.id.content_list)).size());
        // The example row's speaker shows its picture before any play.
        View speaker = LearningSteps.row(example.getView().findViewById(R.id.content_list), 1).findViewById(R.id.zh_audio_iv);
        // The speaker icon must be shown, with a non-zero size, before any play.
        assertTrue(speaker.isShown() && speaker.getWidth() > 0 && speaker.getHeight() > 0);
        assertTrue(LearningSteps.inWindow(example.getView().findViewById(R.id.ug_content_tv)));
        // Next moves on to the idiom starting with 三; its meaning is then checked and must still
        // be in the window.
        LearningSteps.click(example.getView().findViewById(R.id.top_next_iv));
        TestSupport.waitFor(() -> "三".equals(text(example, R.id.zh_one_tv)));
        assertEquals("ئىككىلىنىش", text(example, R.id.ug_content_tv));
        assertTrue(LearningSteps.inWindow(example.getView().findViewById(R.id.ug_content_tv)));
    }
}
