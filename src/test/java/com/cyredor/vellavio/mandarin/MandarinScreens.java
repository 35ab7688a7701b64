package com.cyredor.vellavio.mandarin;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.TestSupport;
import com.cyredor.vellavio.bean.LearningBean;
import com.cyredor.vellavio.ui.SplashActivity;
import com.cyredor.vellavio.ui.home.HomeFragment;
import com.cyredor.vellavio.ui.learning.LearningFragment;
import com.cyredor.vellavio.utils.PrefsManager;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

/** The way a user reaches the learning screens: start the app signed in, open Home's study
 *  button (LearningFragment) and tap a tile; plus small screen helpers for these tests. */
final class MandarinScreens {
    /** Audio sources given to the media player, in order. */
    static final List<String> played = new java.util.concurrent.CopyOnWriteArrayList<>();

    private static org.robolectric.android.controller.ActivityController<SplashActivity> controller;

    private MandarinScreens() {
    }

    /** Closes the app as the user leaving it would (screens release the player and the
     *  recorder), so nothing of one test keeps running into the next. */
    static void close() {
        if (controller == null) return;
        try {
            controller.pause().stop().destroy();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        controller = null;
        audio.AudioRecorder.getInstance().releaseRecorder();
    }

    private static String sourceText(org.robolectric.shadows.util.DataSource source) {
        try {
            java.lang.reflect.Field field = org.robolectric.shadows.util.DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            return (String) field.get(source);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The user's finger pulls the pull-to-refresh layout up (load more at the end). */
    static void pullUp(View layout) {
        layout(layout);
        TestSupport.drag(layout, 0, -240);
    }

    /** Starts the app as a returning user (privacy accepted) signed in as user 1001. */
    static SplashActivity startSignedIn(boolean paid) throws Exception {
        PrefsManager.getInstance(RuntimeEnvironment.getApplication()).put("isFirst", true);
        TestSupport.signIn(1001, paid);
        // Audio files of the data play for a second each.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(sourceText(source));
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        played.clear();
        com.cyredor.vellavio.Microphone.speak(0);
        controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity activity = controller.get();
        TestSupport.waitFor(() -> activity.findFragment(HomeFragment.class) != null);
        TestSupport.settle();
        return activity;
    }

    /** Changes the user's paid state on the server only (e.g. a VIP that ran out since sign-in). */
    static void setPaidOnServer(boolean paid) throws Exception {
        String url = System.getProperty("vellavio.server") + "/test/paid?user_id=1001&paid=" + paid;
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            in.readAllBytes();
        }
    }

    static void grantMicrophone(boolean granted) {
        Application app = RuntimeEnvironment.getApplication();
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        } else {
            shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        }
    }

    /** Home's study button, then the learning tile with the given key (e.g. "psc"). */
    static void openLearningTile(SplashActivity activity, String key) {
        HomeFragment home = activity.findFragment(HomeFragment.class);
        TestSupport.tap(home.getView().findViewById(R.id.lookStudyBtn));
        LearningFragment learning = waitForTop(activity, LearningFragment.class);
        RecyclerView list = learning.getView().findViewById(R.id.learning_list);
        @SuppressWarnings("unchecked")
        List<LearningBean> items = ((BaseQuickAdapter<LearningBean, ?>) list.getAdapter()).getData();
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getContent().equals(key)) index = i;
        }
        clickItem(list, index);
    }

    /** Taps the row at position (scrolled into view first). */
    static void clickItem(RecyclerView list, int position) {
        list.scrollToPosition(position);
        layout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " is not laid out", holder);
        TestSupport.tap(holder.itemView);
    }

    /** Waits like TestSupport.waitFor while the clock moves on (animations, smooth scrolls),
     *  with what the screen shows in the message if it times out. */
    static void waitMoving(View screen, java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            layout(screen);
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        throw new AssertionError("timed out waiting; played " + played + "; screen:\n" + TestSupport.screenText(screen));
    }


    /** Lets the window draw its next frame, which lays out what changed. */
    static void layout(View view) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
    }

    /** Waits until a fragment of the class is on top of the stack. */
    static <T extends Fragment> T waitForTop(SplashActivity activity, Class<T> type) {
        TestSupport.waitFor(() -> type.isInstance(activity.getTopFragment()) && ((Fragment) activity.getTopFragment()).getView() != null);
        TestSupport.settle();
        return type.cast(activity.getTopFragment());
    }

    /** The text of the app's latest toast (its own view, see utils.ToastUtils). */
    static String lastToast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) return null;
        android.widget.TextView content = toast.getView() == null ? null : toast.getView().findViewById(R.id.content);
        return content != null ? content.getText().toString() : org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    static String text(Fragment fragment) {
        return TestSupport.screenText(fragment.getView());
    }
}
