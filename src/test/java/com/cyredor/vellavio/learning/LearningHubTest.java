/*
 * Robolectric tests of the learning hub's grid, opened from Home. Items come from the grid
 * adapter's data, the collect tile's badge is read from its count view (blank when hidden), and
 * tiles are compared by the fill colour of their GradientDrawable pictures. The tests check the
 * tile count and the spread of pictures, and that an opened item is cached under "randomData" and
 * shown on Home. They also check that a drag through the hub's ItemTouchHelper callback reorders
 * items and survives reopening, and that the collection count caps at 99 or stays hidden when its
 * request fails.
 */
package com.cyredor.vellavio.learning;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.ServerTest;
import com.cyredor.vellavio.TestSupport;
import com.cyredor.vellavio.bean.HomeRandomBean;
import com.cyredor.vellavio.bean.LearningBean;
import com.cyredor.vellavio.ui.SplashActivity;
import com.cyredor.vellavio.ui.home.HomeFragment;
import com.cyredor.vellavio.ui.learning.LearningFragment;
import com.cyredor.vellavio.ui.learning.grammar.GrammarListFragment;
import com.cyredor.vellavio.utils.CacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/** The learning hub reached from Home's study button: its grid of pictured tiles, the collection
 *  badge, opening an item (which comes back to Home as its shortcut) and the order kept after a drag. */
@RunWith(RobolectricTestRunner.class)
public class LearningHubTest extends ServerTest {
    @SuppressWarnings("unchecked")
    private static List<LearningBean> items(LearningFragment learning) {
        RecyclerView grid = learning.getView().findViewById(R.id.learning_list);
        return ((BaseQuickAdapter<LearningBean, ?>) grid.getAdapter()).getData();
    }

    /**
     * Finds the "collect" item's index in the data, then reads that row's count view: its text
     * when visible, "" when not, and an AssertionError when no item is "collect".
     */
    private static String badge(LearningFragment learning) {
        List<LearningBean> items = items(learning);
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getContent().equals("collect")) {
                TextView tips = LearningSteps.row(learning.getView().findViewById(R.id.learning_list), i).findViewById(R.id.item_count_tips);
                return tips.getVisibility() == View.VISIBLE ? tips.getText().toString() : "";
            }
        }
        throw new AssertionError("no collect item");
    }

    private static int colour(Drawable picture) {
        // Casts to GradientDrawable, so any other kind of picture throws ClassCastException; the
        // fill's default colour stands for the picture.
        return ((GradientDrawable) picture).getColor().getDefaultColor();
    }

    @Test
    public void gridShowsTheCollectionCountAndAnOpenedItemBecomesHomesShortcut() throws Exception {
        SplashActivity activity = LearningSteps.startApp();
        LearningSteps.collect("朋友", "دوست");
        LearningSteps.collect("学习", "ئۆگىنىش");
        LearningFragment learning = LearningSteps.openLearning(activity);
        // The hub lists 22 items.
        assertEquals(22, items(learning).size());
        // Two words were collected above, so the badge reads "2".
        TestSupport.waitFor(() -> "2".equals(badge(learning)));
        // every tile shows its own picture
        RecyclerView grid = learning.getView().findViewById(R.id.learning_list);
        java.util.Set<Integer> colours = new java.util.HashSet<>();
        for (int i = 0; i < 22; i++) {
            colours.add(colour(((ImageView) LearningSteps.row(grid, i).findViewById(R.id.learning_list_item_icon)).getDrawable()));
        }
        // The 22 tiles give 21 distinct colours, so exactly two tiles share one.
        assertEquals(21, colours.size());

        LearningSteps.tapItem(learning, "grammar");
        LearningSteps.top(activity, GrammarListFragment.class);
        // Two backs: from grammar to the hub, then from the hub to Home.
        activity.onBackPressed();
        LearningSteps.top(activity, LearningFragment.class);
        activity.onBackPressed();
        LearningSteps.top(activity, HomeFragment.class);
        // The last opened item is cached under "randomData" as a HomeRandomBean.
        HomeRandomBean shortcut = (HomeRandomBean) CacheManager.getInstance(activity).getObject("randomData");
        assertEquals("grammar", shortcut.getType());
        ImageView homeTile = activity.findFragment(HomeFragment.class).getView().findViewById(R.id.imageIv);
        // Home's tile shows the grammar picture, matched by colour.
        assertEquals(colour(activity.getDrawable(R.drawable.ic_grammar)), colour(homeTile.getDrawable()));
    }

    @Test
    public void aDraggedItemKeepsItsPlaceWhenTheHubIsOpenedAgain() throws Exception {
        SplashActivity activity = LearningSteps.startApp();
        LearningFragment learning = LearningSteps.openLearning(activity);
        RecyclerView grid = learning.getView().findViewById(R.id.learning_list);
        assertEquals("word_6000", items(learning).get(0).getContent());
        // The hub's own drag callback, as a drag of the first item onto the third does it.
        Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
        field.setAccessible(true);
        ItemTouchHelper helper = null;
        // ItemTouchHelper adds itself as an item decoration when attached, so it can be found
        // among the grid's decorations.
        for (int i = 0; i < grid.getItemDecorationCount(); i++) {
            if (grid.getItemDecorationAt(i) instanceof ItemTouchHelper) helper = (ItemTouchHelper) grid.getItemDecorationAt(i);
        }
        ItemTouchHelper.Callback callback = (ItemTouchHelper.Callback) field.get(helper);
        // Lays out the first rows, because findViewHolderForAdapterPosition returns null for
        // positions not laid out.
        LearningSteps.row(grid, 0);
        // Moves position 0 onto position 2, as a drag would.
        callback.onMove(grid, grid.findViewHolderForAdapterPosition(0), grid.findViewHolderForAdapterPosition(2));
        assertEquals("word_6000", items(learning).get(2).getContent());

        activity.onBackPressed();
        LearningSteps.top(activity, HomeFragment.class);
        LearningFragment again = LearningSteps.openLearning(activity);
        // Reopened, the hub shows the moved order: word_6000 third, after single_word_3650 and
        // sentence_1000.
        assertEquals("single_word_3650", items(again).get(0).getContent());
        assertEquals("sentence_1000", items(again).get(1).getContent());
        assertEquals("word_6000", items(again).get(2).getContent());
    }

    @Test
    public void theBadgeStopsAtNinetyNine() throws Exception {
        // The count endpoint reports 250 collected words.
        server.route("/api/collect/get_user_collect_count", r -> Map.of("error_code", 0, "data", Map.of("total", 250)));
        LearningFragment learning = LearningSteps.openLearning(LearningSteps.startApp());
        // The badge text shows at most "99".
        TestSupport.waitFor(() -> "99".equals(badge(learning)));
    }

    @Test
    public void aServerErrorLeavesTheBadgeHiddenAndTheGridWhole() throws Exception {
        // The count request fails on every call.
        server.route("/api/collect/get_user_collect_count", r -> {
            throw new IllegalStateException("down");
        });
        LearningFragment learning = LearningSteps.openLearning(LearningSteps.startApp());
        TestSupport.waitFor(() -> !server.requests("/api/collect/get_user_collect_count").isEmpty());
        // Lets the failed response be handled before the badge is read.
        TestSupport.settle();
        assertEquals("", badge(learning));
        // The grid keeps all 22 items despite the failure.
        assertEquals(22, items(learning).size());
    }
}
