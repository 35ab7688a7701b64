package com.cyredor.vellavio.cloning;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Application;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.TestSupport;
import com.cyredor.vellavio.ui.SplashActivity;
import com.cyredor.vellavio.ui.home.HomeFragment;
import com.cyredor.vellavio.ui.learning.music_clone.MusicClonePage;
import com.cyredor.vellavio.ui.learning.music_clone.MusicCloneSingFragment;
import com.cyredor.vellavio.dialog.VoiceCloneDialog;
import com.cyredor.vellavio.ui.learning.music_clone.MusicLibFragment;
import com.cyredor.vellavio.utils.AppConstants;
import com.cyredor.vellavio.utils.CacheManager;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.cyredor.vellavio.utils.PrefsManager;
import com.cyredor.vellavio.utils.ToastUtils;
import com.cyredor.vellavio.utils.musi_player_controller.AudioPlayerManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Reaching the voice-clone screens as a user does, and the device's microphone and player. */
final class CloneScreens {
    private CloneScreens() {
    }

    /** Static state a fresh process would not have. */
    static void resetApp() {
        MusicClonePage.cloneList = null;
        MusicCloneSingFragment.cloneType = 0;
        MusicLibFragment.categoryIndex = 1;
        GeneralUtils.musicPageOpened = false;
        VoiceCloneDialog.cloneData = null;
        // Every clip the player opens lasts three minutes (the simulated clock moves only when asked).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180_000, 0));
        animationsOff();
        // Singletons holding the previous test's (deleted) app: the toast and the file cache.
        clearStatic(ToastUtils.class, "toast");
        clearStatic(CacheManager.class, "instance");
        AudioPlayerManager.getInstance().setPlayList(null);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    private static void clearStatic(Class<?> type, String field) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The device's animator duration scale set to off: the screens' endless rotations (cover
     *  art, loading icons) then end at once instead of keeping the main looper busy forever. */
    static void animationsOff() {
        try {
            ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 0f);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the app signed in as user 1001 (a paid member), at Home. */
    static SplashActivity home() throws IOException {
        resetApp();
        TestSupport.signIn(1001, true);
        PrefsManager.getInstance(RuntimeEnvironment.getApplication()).put("isFirst", true);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.waitFor(() -> activity.findFragment(HomeFragment.class) != null
                && activity.findFragment(HomeFragment.class).getView() != null);
        return activity;
    }

    /** From Home (above), taps the voice-clone tile. */
    static MusicClonePage open() throws IOException {
        SplashActivity activity = home();
        TestSupport.tap(activity.findFragment(HomeFragment.class).getView().findViewById(R.id.dialogueLyt));
        TestSupport.waitFor(() -> activity.findFragment(MusicClonePage.class) != null);
        MusicClonePage page = activity.findFragment(MusicClonePage.class);
        TestSupport.waitFor(() -> MusicClonePage.cloneList != null && child(page, MusicCloneSingFragment.class) != null);
        return page;
    }

    static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    static View view(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    /** The microphone hears a voice (a tone) or silence, in real time (24 kHz, 16-bit). */
    static void microphone(boolean voice) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private long t;

            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                for (int i = 0; i < sizeInShorts; i++, t++) {
                    audioData[offsetInShorts + i] = voice ? (short) (6000 * Math.sin(2 * Math.PI * 300 * t / 24000.0)) : 0;
                }
                try {
                    Thread.sleep(Math.max(1, sizeInShorts * 1000L / 24000));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return sizeInShorts;
            }
        });
    }

    /** Calls the replacement server as user 1001 (a form POST when form is given). */
    static String call(String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("vellavio.server") + path).openConnection();
        c.setRequestProperty("Token", "jwt " + AppConstants.accessToken);
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
