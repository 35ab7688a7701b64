/*
 * Tests the film ranking screen that the host app opens by intent, with the test server serving
 * its tabs and lists. openRanking starts the host, captures the intent it sends and builds
 * RankingActivityNew from it, since Robolectric records started activities without launching them.
 * shownPage waits until a tab's page has requested its list, been created under ViewPager2's
 * fragment tag, and laid out one row per loaded item or the empty notice, so row lookups by
 * position are valid. runUntil steps the main looper 100 ms per poll so network callbacks and
 * layout run while waiting. The tests then check request parameters, row contents, the film intent
 * and the language passed through.
 */
package com.cyredor.vellavio.film;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.ServerTest;
import com.cyredor.vellavio.TestSupport;
import com.cyredor.vellavio.ui.SplashActivity;
import com.cyredor.vellavio.ui.home.HomeFragment;
import com.cyredor.vellavio.utils.PrefsManager;

import cn.vellavio.film.app.R;
import cn.vellavio.film.app.activity.RankingActivityNew;
import cn.vellavio.film.app.fragment.HotFragmentNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import replacementserver.ReplacementServer;

/** The film ranking screen (RankingActivityNew) as the host starts it: its tabs and lists load
 *  from the server, a film opens in the film app, and the lists' rules (order, empty list,
 *  language). */
@RunWith(RobolectricTestRunner.class)
public class FilmRankingTest extends ServerTest {
    /** Opens the app, then the host starts the ranking screen (with the "lang" extra, if any), on
     *  a screen tall enough to show a whole list. */
    private RankingActivityNew openRanking(String lang) {
        // The tall screen lets the RecyclerView lay out every row, which row() relies on because
        // getChildAt counts laid-out children, not adapter positions.
        RuntimeEnvironment.setQualifiers("+h1600dp");
        PrefsManager.getInstance(RuntimeEnvironment.getApplication()).put("isFirst", true);
        SplashActivity host = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.waitFor(() -> host.findFragment(HomeFragment.class) != null);
        Intent intent = new Intent(host, RankingActivityNew.class);
        if (lang != null) intent.putExtra("lang", lang);
        host.startActivity(intent);
        // Building from the captured intent gives the screen exactly the extras the host sent,
        // including "lang" when set.
        return Robolectric.buildActivity(RankingActivityNew.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private static void runUntil(BooleanSupplier condition) {
        TestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** The list page now shown, once it has laid out the rows it loaded (or shows it has none). */
    private HotFragmentNew shownPage(RankingActivityNew screen, int page) {
        // Each tab's page asks for its own list as it is shown, so page n needs n + 1 list
        // requests in all; page 2 waits for three.
        int asked = page + 1;
        runUntil(() -> server.requests("/api/v1/ranking/list").size() >= asked);
        runUntil(() -> screen.getHotFragment() != null && screen.getHotFragment().getView() != null
                && screen.getHotFragment().getChildFragmentManager().findFragmentByTag("f" + pageId(screen, page)) != null);
        HotFragmentNew fragment = (HotFragmentNew) screen.getHotFragment().getChildFragmentManager()
                .findFragmentByTag("f" + pageId(screen, page));
        // An empty list passes once the empty notice shows, since 0 children then equal 0 items.
        runUntil(() -> fragment.getView() != null && fragment.state_lyt != null
                && (fragment.adapter.getData().size() > 0 || TestSupport.screenText(fragment.state_lyt).contains("暂无数据"))
                && ((RecyclerView) fragment.getView().findViewById(R.id.recyclerView)).getChildCount() == fragment.adapter.getData().size());
        return fragment;
    }

    private static long pageId(RankingActivityNew screen, int page) {
        androidx.viewpager2.widget.ViewPager2 pager = screen.getHotFragment().getView().findViewById(R.id.viewPager);
        return pager.getAdapter().getItemId(page);
    }

    private static View row(HotFragmentNew page, int position) {
        return ((RecyclerView) page.getView().findViewById(R.id.recyclerView)).getChildAt(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void tapTab(RankingActivityNew screen, int index) {
        // The tab views sit inside the scroll view's single child, so index picks a tab in display
        // order.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) screen.getHotFragment().getView().findViewById(R.id.tabScrollView)).getChildAt(0);
        TestSupport.tap(tabs.getChildAt(index));
    }

    @Test
    public void hotListLoadsAndAFilmOpensInTheFilmApp() {
        RankingActivityNew screen = openRanking(null);
        HotFragmentNew hot = shownPage(screen, 0);

        ReplacementServer.Request listed = server.requests("/api/v1/ranking/list").get(0);
        // With no "lang" extra the list request asks for zh.
        assertEquals("hot", listed.param("flag"));
        assertEquals("zh", listed.param("lang"));
        // Most watched first; the first four rows carry a rank badge.
        assertEquals(5, hot.adapter.getData().size());
        assertEquals("天山脚下", text(row(hot, 0), R.id.titleTv));
        assertEquals("剧情 / 爱情", text(row(hot, 2), R.id.cateGoreyTv));
        assertEquals("更新至12集", text(row(hot, 0), R.id.episodeTv));
        assertEquals(View.VISIBLE, row(hot, 3).findViewById(R.id.ranIv).getVisibility());
        // INVISIBLE rather than GONE keeps the badge's space in rows without a rank.
        assertEquals(View.INVISIBLE, row(hot, 4).findViewById(R.id.ranIv).getVisibility());
        assertEquals(View.VISIBLE, row(hot, 0).findViewById(R.id.newIv).getVisibility());
        assertEquals(View.GONE, row(hot, 2).findViewById(R.id.newIv).getVisibility());

        // The row tap starts the film app's VideoShowActivity by explicit component, passing the
        // film id as a string extra.
        TestSupport.tap(row(hot, 0));
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals("cn.vellavio.flim", opened.getComponent().getPackageName());
        assertEquals("cn.vellavio.flim.activity.VideoShowActivity", opened.getComponent().getClassName());
        assertEquals("102", opened.getStringExtra("id"));
    }

    @Test
    public void otherTabsLoadTheirOwnListsAndAnEmptyOneSaysSo() {
        RankingActivityNew screen = openRanking(null);
        shownPage(screen, 0);
        tapTab(screen, 1);
        HotFragmentNew score = shownPage(screen, 1);
        // The second list request, at index 1, comes from tab 1 and uses the flag score.
        assertEquals("score", server.requests("/api/v1/ranking/list").get(1).param("flag"));
        assertEquals(3, score.adapter.getData().size());
        assertEquals("戈壁星空", text(row(score, 0), R.id.titleTv));

        tapTab(screen, 2);
        HotFragmentNew coming = shownPage(screen, 2);
        assertEquals(0, coming.adapter.getData().size());
        assertTrue(TestSupport.screenText(coming.state_lyt).contains("暂无数据"));
    }

    @Test
    public void uyghurRankingAsksForUyghurLists() {
        RankingActivityNew screen = openRanking("ug");
        HotFragmentNew hot = shownPage(screen, 0);
        // The "lang" extra reaches both the tabs request and the list request.
        assertEquals("ug", server.requests("/api/v1/ranking/tabs").get(0).param("lang"));
        assertEquals("ug", server.requests("/api/v1/ranking/list").get(0).param("lang"));
        assertEquals("تەڭرىتاغ ئېتىكىدە", text(row(hot, 0), R.id.titleTv));
        assertTrue(TestSupport.screenText(screen.getHotFragment().getView().findViewById(R.id.tabScrollView)).contains("قىزىق تىزىملىك"));
    }
}
