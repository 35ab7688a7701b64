package com.cyredor.vellavio.human;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.TestSupport;
import com.cyredor.vellavio.ui.SplashActivity;
import com.cyredor.vellavio.ui.home.HomeFragment;
import com.cyredor.vellavio.ui.human_translation.HumanTranslationFragment;
import com.cyredor.vellavio.ui.human_translation.OrderHistoryFragment;
import com.cyredor.vellavio.ui.human_translation.OrderPageFragment;
import com.cyredor.vellavio.ui.user.UserFragment;
import com.cyredor.vellavio.utils.PrefsManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import androidx.fragment.app.Fragment;

/** Steps of the human translation screens as a user takes them. */
final class HumanScreens {
    private HumanScreens() {
    }

    /** Opens the app (privacy already accepted) with the given intent, and waits for Home. */
    static SplashActivity startApp(Intent intent) {
        return launch(intent).get();
    }

    static ActivityController<SplashActivity> launch(Intent intent) {
        PrefsManager.getInstance(RuntimeEnvironment.getApplication()).put("isFirst", true);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        TestSupport.waitFor(() -> controller.get().findFragment(HomeFragment.class) != null);
        return controller;
    }

    /** Home's user icon, the user page's human translation row, then one option of its menu
     *  (R.id.text_lyt: text, R.id.eara_lyt: file). */
    static HumanTranslationFragment openFromUserPage(SplashActivity activity, int option) {
        openUserPage(activity);
        TestSupport.tap(activity.findFragment(UserFragment.class).getView().findViewById(R.id.human_translation_lyt));
        TestSupport.tap(ShadowDialog.getLatestDialog().findViewById(option));
        TestSupport.waitFor(() -> activity.findFragment(HumanTranslationFragment.class) != null);
        TestSupport.settle();
        return activity.findFragment(HumanTranslationFragment.class);
    }

    /** Home's user icon. Taps on annotated click handlers less than 300 ms apart are dropped by
     *  xUtils, so the user page is given a moment. */
    static void openUserPage(SplashActivity activity) {
        TestSupport.settle();
        TestSupport.tap(activity.findViewById(R.id.userIcon));
        TestSupport.waitFor(() -> activity.findFragment(UserFragment.class) != null);
        TestSupport.settle();
    }

    /** Types into a field and lets the app's 500 ms pause pass. */
    static void type(Fragment fragment, int id, String text) {
        ((EditText) fragment.getView().findViewById(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    static void click(Fragment fragment, int id) {
        TestSupport.tap(fragment.getView().findViewById(id));
    }

    /** The text of the app's last toast (its own toast layout). */
    static String toast() {
        if (ShadowToast.getLatestToast() == null) return null;
        View view = ShadowToast.getLatestToast().getView();
        return ((TextView) view.findViewById(R.id.content)).getText().toString();
    }

    /** The order list of one tab (0 text, 1 file) of the order page. */
    static RecyclerView orderList(OrderPageFragment page, int type) {
        for (Fragment f : page.getChildFragmentManager().getFragments()) {
            if (f instanceof OrderHistoryFragment && f.getArguments().getInt("type") == type && f.getView() != null) {
                return f.getView().findViewById(R.id.order_list);
            }
        }
        return null;
    }

    static int rows(RecyclerView list) {
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** A row of a list, scrolled into view as a user's finger would. */
    static View row(RecyclerView list, int position) {
        LinearLayoutManager lm = (LinearLayoutManager) list.getLayoutManager();
        for (int i = 0; i < 100 && lm.findLastCompletelyVisibleItemPosition() < position; i++) list.scrollBy(0, 50);
        for (int i = 0; i < 100 && lm.findFirstCompletelyVisibleItemPosition() > position; i++) list.scrollBy(0, -50);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String rowText(RecyclerView list, int position) {
        return TestSupport.screenText(row(list, position));
    }

    /** Pulls the list's container up past its end, as a user asking for more. */
    static void pullUp(View container) {
        TestSupport.drag(container, 0, -240);
    }

    /** The server's record (payment and translation state) of user 1001's latest order whose
     *  field contains the value. */
    static JsonObject storedOrder(String field, String value) throws Exception {
        String url = System.getProperty("vellavio.server") + "/test/human/orders?user_id=1001";
        java.net.URLConnection connection = new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try (InputStream in = connection.getInputStream()) {
            JsonArray orders = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonArray();
            for (int i = orders.size() - 1; i >= 0; i--) {
                JsonObject o = orders.get(i).getAsJsonObject();
                if (o.get(field).getAsString().contains(value)) return o;
            }
        }
        return null;
    }
}
