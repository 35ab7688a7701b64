package com.cyredor.vellavio.video;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;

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
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Steps the video tests share: the app started by a signed-in paid user, a Learning item opened
 *  as the user taps it, a video picked in the system picker, and time passing for polls. */
final class VideoScreens {
    private VideoScreens() {
    }

    /** The running app, for intents that reach it later (a tapped notification). */
    static org.robolectric.android.controller.ActivityController<SplashActivity> app;

    static SplashActivity startSignedIn() throws Exception {
        TestSupport.signIn(1001, true);
        PrefsManager.getInstance(RuntimeEnvironment.getApplication()).put("isFirst", true);
        app = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity activity = app.get();
        TestSupport.waitFor(() -> activity.findFragment(HomeFragment.class) != null);
        return activity;
    }

    /** Home's study button, then the Learning grid item with the given key. */
    @SuppressWarnings("unchecked")
    static void openLearningItem(SplashActivity activity, String key) throws Exception {
        TestSupport.tap(activity.findFragment(HomeFragment.class).getView().findViewById(R.id.lookStudyBtn));
        TestSupport.waitFor(() -> activity.findFragment(LearningFragment.class) != null);
        RecyclerView list = activity.findFragment(LearningFragment.class).getView().findViewById(R.id.learning_list);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        BaseQuickAdapter<LearningBean, ?> adapter = (BaseQuickAdapter<LearningBean, ?>) list.getAdapter();
        int index = 0;
        while (!key.equals(adapter.getData().get(index).getContent())) index++;
        int position = index;
        list.scrollToPosition(position);
        TestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        TestSupport.tap(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** Answers the picker the screen opened with a video file of the given length. */
    static File pickVideo(Activity activity, String name, int durationMs) throws Exception {
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        return video;
    }

    /** Lets the app's clock run in steps of the given length until the condition holds. */
    static void runClockUntil(Duration step, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            TestSupport.forgetLastTaps();
            shadowOf(Looper.getMainLooper()).idleFor(step);
            Thread.sleep(50);
        }
    }

    /** Lets the app's clock run on by the given time. */
    static void runClock(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
        TestSupport.settle();
    }

    /** The time between two taps of a throttled button has passed. */
    static void clickThrottleElapsed() throws Exception {
        java.lang.reflect.Field last = com.cyredor.vellavio.utils.ClickThrottle.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    /** Static state a fresh app process starts without: the click throttle, the reused toast, the
     *  push mode flag and the players' shared state. */
    static void freshProcess() throws Exception {
        clickThrottleElapsed();
        com.cyredor.vellavio.utils.AppConstants.pendingTextIsPlain = false;
        cn.jzvd.Jzvd.CURRENT_JZVD = null;
        com.cyredor.vellavio.view.costum_video_ui.TranslationVideo.maxSecond = 0;
        for (String name : new String[]{"toast", "toastText"}) {
            java.lang.reflect.Field field = com.cyredor.vellavio.utils.ToastUtils.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** The text of the last toast (the app's toasts carry their own view). */
    static String lastToast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        return toast == null ? null : ((android.widget.TextView) toast.getView().findViewById(R.id.content)).getText().toString();
    }

    /** The user pulls the list up past its end (SmartRefreshLayout's load-more gesture). */
    static void pullUp(android.view.View refresh) {
        TestSupport.drag(refresh, 0, -240);
    }

    /** Lets the next frame draw, so lists lay out their changed rows. */
    static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
