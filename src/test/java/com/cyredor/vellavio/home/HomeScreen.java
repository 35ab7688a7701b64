package com.cyredor.vellavio.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.TestSupport;
import com.cyredor.vellavio.bean.HomeBean;
import com.cyredor.vellavio.dialog.OptionDialog;
import com.cyredor.vellavio.ui.SplashActivity;
import com.cyredor.vellavio.ui.home.HomeFragment;
import com.cyredor.vellavio.utils.CacheManager;
import com.cyredor.vellavio.utils.PrefsManager;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import replacementserver.ReplacementServer;

import app.adapter.HomeAdapter;

/** Home as the user reaches it: the app started with privacy accepted, then what is on screen. */
final class HomeScreen {
    /** The app started last; closed after each test (a test's process ends with it). */
    private static ActivityController<SplashActivity> started;

    final SplashActivity activity;
    final HomeFragment fragment;

    private HomeScreen(SplashActivity activity) {
        this.activity = activity;
        waitFor(() -> activity.findFragment(HomeFragment.class) != null);
        this.fragment = activity.findFragment(HomeFragment.class);
        settle();
    }

    /** Starts the app as freshly installed (no cached results, a new event bus) and waits for
     *  Home. */
    static HomeScreen open() {
        CacheManager.getInstance(RuntimeEnvironment.getApplication()).clear();
        freshEventBus();
        PrefsManager.getInstance(RuntimeEnvironment.getApplication()).put("isFirst", true);
        started = Robolectric.buildActivity(SplashActivity.class).setup();
        return new HomeScreen(started.get());
    }

    /** A new process has a new event bus: screens that earlier tests left open stop hearing the
     *  app's events. */
    private static void freshEventBus() {
        try {
            java.lang.reflect.Field field = EventBus.class.getDeclaredField("defaultInstance");
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Closes the app started last, so its screens stop listening to the app's event bus (the next
     *  test's app is a new process on a device). */
    static void close() {
        if (started != null) {
            started.pause().stop().destroy();
            started = null;
        }
    }

    View view(int id) {
        return fragment.getView().findViewById(id);
    }

    void type(String text) {
        ((EditText) view(R.id.edt)).setText(text);
    }

    EditText input() {
        return (EditText) view(R.id.edt);
    }

    /** Types the text, taps send and waits for the next result row. */
    HomeBean translate(String text) {
        int before = rows();
        type(text);
        TestSupport.tap(view(R.id.sendBtnIv));
        waitFor(() -> rows() > before);
        settle();
        return newest();
    }

    HomeAdapter adapter() {
        return (HomeAdapter) ((RecyclerView) view(R.id.translationList)).getAdapter();
    }

    int rows() {
        return adapter().getData().size();
    }

    /** The newest result (the list shows it on top). */
    HomeBean newest() {
        return adapter().getData().get(rows() - 1);
    }

    /** A view of the newest result row. */
    View rowView(int id) {
        return adapter().getViewByPosition(rows() - 1, id);
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads);
     *  every 100 ms the app's clock moves on by a frame, so new windows get laid out. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        long frame = 0;
        while (!condition.getAsBoolean()) {
            long now = System.currentTimeMillis();
            if (now > end) throw new AssertionError("timed out waiting");
            if (now - frame >= 100) {
                pass(16);
                frame = now;
            } else {
                shadowOf(Looper.getMainLooper()).idle();
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Runs the main looper for half a second, so answers already sent are handled. */
    static void settle() {
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() >= end);
    }

    /** Lets the app's clock run on (delayed posts come due). */
    static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The text of the latest toast (the app's toasts carry their own view). */
    static String toast() {
        if (ShadowToast.getLatestToast() == null) return null;
        View view = ShadowToast.getLatestToast().getView();
        if (view == null) return ShadowToast.getTextOfLatestToast();
        return ((TextView) view.findViewById(R.id.content)).getText().toString();
    }

    /** The last request the server received on a path, once it has arrived. */
    static ReplacementServer.Request request(ReplacementServer server, String path) {
        waitFor(() -> !server.requests(path).isEmpty());
        List<ReplacementServer.Request> all = server.requests(path);
        return all.get(all.size() - 1);
    }

    /** Taps the view and returns the request it sent on the path. */
    static ReplacementServer.Request requestAfterTap(ReplacementServer server, String path, View view) {
        int before = server.requests(path).size();
        TestSupport.tap(view);
        waitFor(() -> server.requests(path).size() > before);
        return request(server, path);
    }

    /** Taps a thumbs-down, submits the correction form it opens as it stands, and returns the
     *  score request sent. */
    static ReplacementServer.Request correct(ReplacementServer server, View thumbsDown) {
        int before = server.requests("/api/v4/translate/score").size();
        TestSupport.tap(thumbsDown);
        Dialog form = ShadowDialog.getLatestDialog();
        assertTrue(form instanceof OptionDialog);
        TestSupport.tap(form.findViewById(R.id.submitBtnLyt));
        waitFor(() -> server.requests("/api/v4/translate/score").size() > before);
        return request(server, "/api/v4/translate/score");
    }

    /** The player can play the first n clips the server speaks in the system voice. */
    static void speechPlays(int n) {
        for (int i = 1; i <= n; i++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://ai.service.example/api/v4/tts/text/audio?id=system-" + i),
                    new ShadowMediaPlayer.MediaInfo(800, 0));
        }
    }

    /** The text of the clipboard. */
    static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    String text() {
        return TestSupport.screenText(activity.getWindow().getDecorView());
    }
}
