package com.cyredor.vellavio.learning;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.TestSupport;
import com.cyredor.vellavio.bean.LearningBean;
import com.cyredor.vellavio.ui.SplashActivity;
import com.cyredor.vellavio.ui.home.HomeFragment;
import com.cyredor.vellavio.ui.learning.LearningFragment;
import com.cyredor.vellavio.utils.PrefsManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** The way a user reaches the learning screens: the app started, Home's study button, a grid item. */
final class LearningSteps {
    private LearningSteps() {
    }

    /** Starts the app signed in as user 1001 (paid, so the VIP gate lets every item through), the
     *  microphone allowed and silent. */
    static SplashActivity startApp() throws IOException {
        TestSupport.signIn(1001, true);
        PrefsManager.getInstance(RuntimeEnvironment.getApplication()).put("isFirst", true);
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        com.cyredor.vellavio.Microphone.speak(0);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        top(activity, HomeFragment.class);
        return activity;
    }

    /** Taps Home's study button and answers the learning hub. */
    static LearningFragment openLearning(SplashActivity activity) {
        TestSupport.tap(activity.findFragment(HomeFragment.class).getView().findViewById(R.id.lookStudyBtn));
        return top(activity, LearningFragment.class);
    }

    /** Waits until a fragment of the class is on top with its view, and its entry has run. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T top(SplashActivity activity, Class<T> type) {
        TestSupport.waitFor(() -> type.isInstance(activity.getTopFragment())
                && ((Fragment) activity.getTopFragment()).getView() != null);
        TestSupport.settle();
        return (T) activity.getTopFragment();
    }

    /** Taps the hub's item with the key (its row laid out first). */
    static void tapItem(LearningFragment learning, String key) {
        RecyclerView grid = learning.getView().findViewById(R.id.learning_list);
        @SuppressWarnings("unchecked")
        BaseQuickAdapter<LearningBean, ?> adapter = (BaseQuickAdapter<LearningBean, ?>) grid.getAdapter();
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (adapter.getData().get(i).getContent().equals(key)) {
                tapRow(grid, i);
                return;
            }
        }
        throw new AssertionError("no item " + key);
    }

    /** Taps row i of a list, scrolling it into view first. */
    static void tapRow(RecyclerView list, int i) {
        TestSupport.tap(row(list, i));
    }

    /** The rows an adapter of the app's list holds. */
    @SuppressWarnings("unchecked")
    static <T> List<T> data(RecyclerView list) {
        return ((BaseQuickAdapter<T, ?>) list.getAdapter()).getData();
    }

    static View row(RecyclerView list, int i) {
        list.scrollToPosition(i);
        layout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
        if (holder == null) throw new AssertionError("row " + i + " not laid out");
        return holder.itemView;
    }

    /** Whether the view shows whole in its window's next frame. */
    static boolean inWindow(View view) {
        layout(view);
        android.graphics.Rect shown = new android.graphics.Rect();
        return view.isShown() && view.getGlobalVisibleRect(shown) && shown.width() == view.getWidth() && shown.height() == view.getHeight();
    }

    /** Lets the window draw its next frame, which lays out what changed. */
    static void layout(View view) {
        later(20);
    }

    /** Runs the main looper's clock forward (delayed steps, animations). */
    static void later(long ms) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    /** Waits past xUtils' guard against a second click within 300 ms, then clicks. */
    static void click(View view) {
        TestSupport.settle();
        TestSupport.tap(view);
    }

    /** What the screen's status frame shows: "content", "loading", or the message shown. */
    static String state(Fragment fragment) {
        android.view.ViewGroup frame = fragment.getView().findViewById(R.id.multiple_status_view);
        // Child 0 is the content; the state views are added after it when first shown.
        for (int i = 1; i < frame.getChildCount(); i++) {
            View child = frame.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) continue;
            if (child instanceof android.widget.ProgressBar) return "loading";
            if (child instanceof android.widget.TextView) return ((android.widget.TextView) child).getText().toString();
        }
        return "content";
    }

    /** The user's upward swipe at the end of a list (pull to load more). */
    static void pullUp(View refresh) {
        TestSupport.drag(refresh, 0, -240);
        later(300);
    }

    /** Lets the app's shared one-second click guard (ClickThrottle) pass the next tap. */
    static void afterClickGuard() {
        long end = System.currentTimeMillis() + 1100;
        TestSupport.waitFor(() -> System.currentTimeMillis() >= end);
    }

    /** From now on the media player takes every source as a second of sound; returns the sources
     *  it is given, in order. */
    static List<String> played() {
        List<String> played = new java.util.concurrent.CopyOnWriteArrayList<>();
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                java.lang.reflect.Field url = org.robolectric.shadows.util.DataSource.class.getDeclaredField("dataSource");
                url.setAccessible(true);
                played.add((String) url.get(source));
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            return new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        return played;
    }

    /** Collects a word for user 1001 through the server's own collect endpoint (as another screen would). */
    static void collect(String chinese, String uyghur) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("vellavio.server") + "/api/collect/add_word").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Token", "jwt token-1001-a");
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        String body = "chinese=" + URLEncoder.encode(chinese, StandardCharsets.UTF_8) + "&uyghur="
                + URLEncoder.encode(uyghur, StandardCharsets.UTF_8) + "&source=dict";
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        c.getInputStream().readAllBytes();
    }
}
