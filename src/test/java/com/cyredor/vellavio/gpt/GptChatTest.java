/*
 * Drives the AI chat screen under Robolectric against the replacement server that ServerTest
 * provides. Each test opens the splash host signed in, has it start GPTActivity with a token and a
 * language extra, then works only through the real views (send button, mode toggle, voice button,
 * a row's play and picture icons). It checks both the adapter's rows and the requests the server
 * recorded. The helpers chain together: ask or askByVoice submits a question, awaitAnswer and
 * runUntil step the main looper until the answer settles, and player reads the screen's private
 * TtsPlayer. Statics the screen reads are reset before each test, and speak feeds every new
 * microphone a synthetic signal with a known number of voice bursts.
 */
package com.cyredor.vellavio.gpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.AudioRecord;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.ServerTest;
import com.cyredor.vellavio.TestSupport;
import com.cyredor.vellavio.dialog.LoadingDialog;
import com.cyredor.vellavio.ui.SplashActivity;
import com.cyredor.vellavio.ui.home.HomeFragment;
import com.cyredor.vellavio.utils.AppConstants;
import com.cyredor.vellavio.utils.PrefsManager;

import gpt.edu.izdax.cn.AppConfig;
import gpt.edu.izdax.cn.R;
import gpt.edu.izdax.cn.activity.GPTActivity;
import gpt.edu.izdax.cn.adapter.GptChatAdapter;
import gpt.edu.izdax.cn.bean.HomeData;
import gpt.edu.izdax.cn.view.TtsPlayer;
import gpt.edu.vellavio.cn.utils.record.AudioRecorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import replacementserver.ReplacementServer;

/** The AI chat screen (GPTActivity) as the host starts it with its extras: a question is sent
 *  (typed, or spoken in Uyghur), answered and read aloud, in Chinese and in Uyghur, and the rules
 *  those jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class GptChatTest extends ServerTest {
    /**
     * Statics outlive a single test, so the language flag, the token and the cached toast are put
     * back before each one. The throttle's last-click time goes back to 0 so that a tap from an
     * earlier test cannot make the first tap here look too soon.
     */
    @Before
    public void setUp() throws Exception {
        AppConfig.ugLanguage = false;
        AppConfig.userToken = null;
        clearStatic(Class.forName("com.cyredor.vellavio.utils.ClickThrottle"), "lastClickTime", 0L);
        clearStatic(com.cyredor.vellavio.utils.ToastUtils.class, "toast", null);
        // Each media source reports a 1000 ms duration with no preparation delay. Playback
        // therefore ends once the looper clock has moved a second, which lets the piece-by-piece
        // tests see one piece finish and the next one start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * Writes a private static field by reflection. A wrong name throws NoSuchFieldException, which
     * fails the setup rather than being ignored.
     */
    private static void clearStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Opens the app as a signed-in user, then the host starts the chat screen with its extras. */
    private GPTActivity openChat(String lang) throws Exception {
        // This is stored before the splash activity is built, so its launch path reads it from the
        // start.
        PrefsManager.getInstance(RuntimeEnvironment.getApplication()).put("isFirst", true);
        SplashActivity host = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits until the host has reached its home fragment before signing in and launching the
        // chat.
        TestSupport.waitFor(() -> host.findFragment(HomeFragment.class) != null);
        TestSupport.signIn(1001, false);
        host.startActivity(new Intent(host, GPTActivity.class)
                .putExtra("user_token", AppConstants.accessToken).putExtra("lang", lang));
        // Under Robolectric, startActivity only records the intent. The recorded intent is fetched
        // and built here, so the chat receives exactly the extras the host put on it.
        Intent started = shadowOf(host).getNextStartedActivity();
        GPTActivity chat = Robolectric.buildActivity(GPTActivity.class, started).setup().get();
        return chat;
    }

    /** Runs the main looper, moving its clock on, until the condition holds. */
    private static void runUntil(BooleanSupplier condition) {
        // Each poll moves the main looper's clock 100 ms before checking the condition. Timers and
        // posted work on the screen therefore advance even though no real time is spent on the
        // main thread.
        TestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    private static GptChatAdapter adapter(GPTActivity chat) {
        return (GptChatAdapter) chat.binding.recyclerView.getAdapter();
    }

    /** Types the question in text mode and sends it. */
    private static void ask(GPTActivity chat, String question) {
        // The toggle flips between voice and text mode, so it is tapped only when the text layout
        // is hidden. Tapping it while the layout is already visible would switch the screen back
        // to voice.
        if (chat.binding.textLayout.getVisibility() != View.VISIBLE) {
            TestSupport.tap(chat.binding.modeToggleIv);
        }
        chat.binding.inputEt.setText(question);
        TestSupport.tap(chat.binding.sendBtn);
    }

    /** Waits until the answer is typed out in full and the screen takes input again. */
    private static HomeData awaitAnswer(GPTActivity chat, int rows) {
        // Four things must all hold. The row count must match (greeting, question and answer give
        // 3 for the first question, 5 after a second one), and the last row must no longer be the
        // loading row. The send button must be enabled again, and the bound TextView must show the
        // whole answer. The view is checked because the answer is typed out gradually, so the data
        // can be complete before the text on screen catches up.
        runUntil(() -> {
            List<HomeData> data = adapter(chat).getData();
            if (data.size() != rows || data.get(rows - 1).isMoreLoad() || !chat.binding.sendBtn.isEnabled()) return false;
            View row = chat.binding.recyclerView.getLayoutManager().findViewByPosition(rows - 1);
            return row != null && ((TextView) row.findViewById(R.id.gptContentTv)).getText().toString()
                    .equals(data.get(rows - 1).getGptContent());
        });
        return adapter(chat).getData().get(rows - 1);
    }

    private static TtsPlayer player(GPTActivity chat) {
        // Reflective failures become an AssertionError, so a renamed field fails the test without
        // every caller needing a throws clause.
        try {
            Field field = GPTActivity.class.getDeclaredField("ttsPlayer");
            field.setAccessible(true);
            return (TtsPlayer) field.get(chat);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void tapPlay(GPTActivity chat, int position) {
        TestSupport.tap(chat.binding.recyclerView.getLayoutManager().findViewByPosition(position).findViewById(R.id.icPlay));
    }

    private static String latestToast() {
        // Reads the text from the toast's custom view rather than from the toast itself. setUp
        // clears the cached toast so that a previous test's toast is not reused here.
        return ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(com.cyredor.vellavio.R.id.content)).getText().toString();
    }

    @Test
    public void questionIsAnsweredAndTheAnswerIsReadAloud() throws Exception {
        // Row 0 is the greeting, which is present before anything is asked.
        GPTActivity chat = openChat("zh");
        assertEquals("你好！我是AI助手，有什么问题都可以问我。", adapter(chat).getData().get(0).getGptContent());

        ask(chat, "你好");
        // The waiting row (a text from the server's list) is replaced by the answer.
        HomeData answer = awaitAnswer(chat, 3);
        assertFalse(adapter(chat).getData().stream().anyMatch(HomeData::isMoreLoad));
        assertEquals("你好！很高兴为你服务。你可以问我翻译、学习汉语或维吾尔语的问题。", answer.getGptContent());
        assertEquals("你好", adapter(chat).getData().get(1).getMeContent());
        // The first chat request carries the typed text and the token the host passed in the
        // user_token extra.
        ReplacementServer.Request asked = server.requests("/api/gpt/all").get(0);
        assertEquals("你好", asked.param("text"));
        assertEquals(AppConstants.accessToken, asked.token);
        assertEquals("", chat.binding.inputEt.getText().toString());

        // Row 2 is the answer: greeting at 0, the question at 1.
        tapPlay(chat, 2);
        runUntil(() -> player(chat).isPlaying());
        ReplacementServer.Request spoken = server.requests("/api/v3/tts/zh").get(0);
        assertEquals(answer.getGptContent(), spoken.param("text"));
        // The player is given a URL on the Chinese speech endpoint's audio path rather than raw
        // bytes.
        assertTrue(player(chat).getUrl().startsWith("https://ai.chatservice.example/api/v3/tts/zh/audio?text="));
        // A second tap on the same row pauses instead of asking for the speech again.
        tapPlay(chat, 2);
        assertFalse(player(chat).isPlaying());
        // The pause reused the prepared speech, so exactly one speech request exists.
        assertEquals(1, server.requests("/api/v3/tts/zh").size());
    }

    @Test
    public void pictureIconAddsPicturesForTheAnswer() throws Exception {
        GPTActivity chat = openChat("zh");
        ask(chat, "画一只猫");
        HomeData answer = awaitAnswer(chat, 3);
        // The picture icon on the answer row sends the answer's text and appends a fourth row of
        // image type.
        TestSupport.tap(chat.binding.recyclerView.getLayoutManager().findViewByPosition(2).findViewById(R.id.icImg));
        runUntil(() -> adapter(chat).getData().size() == 4);
        assertEquals(answer.getGptContent(), server.requests("/api/gpt/img").get(0).param("text"));
        HomeData pictures = adapter(chat).getData().get(3);
        assertEquals(HomeData.TYPE_IMG, pictures.getItemType());
        assertEquals("https://img.chatservice.example/gen/picture-1.png", pictures.getImgList().get(0).getUrl());
    }

    @Test
    public void longAnswerIsSpokenPieceByPieceInOrder() throws Exception {
        GPTActivity chat = openChat("zh");
        ask(chat, "讲个故事");
        HomeData answer = awaitAnswer(chat, 3);
        tapPlay(chat, 2);
        // A long answer is spoken in two requests, and playing starts while the second is still
        // pending or has already arrived.
        runUntil(() -> server.requests("/api/v3/tts/zh").size() == 2 && player(chat).isPlaying());
        String first = server.requests("/api/v3/tts/zh").get(0).param("text");
        String second = server.requests("/api/v3/tts/zh").get(1).param("text");
        // The first piece is cut at a full stop within 200 characters. Joined together, the pieces
        // rebuild the answer exactly, so nothing is dropped or reordered.
        assertTrue(first.length() <= 200 && first.endsWith("。"));
        assertEquals(answer.getGptContent(), first + second);
        // The trimmed, URL-encoded first piece is what plays first.
        assertTrue(player(chat).getUrl().contains("text=" + java.net.URLEncoder.encode(first.trim(), java.nio.charset.StandardCharsets.UTF_8)));
        // When the first piece has played, the second follows.
        runUntil(() -> player(chat).getUrl().contains("text=" + java.net.URLEncoder.encode(second.trim(), java.nio.charset.StandardCharsets.UTF_8)));
    }

    /** Asks for the long answer and has the server answer its second piece of speech as given. */
    private GPTActivity longAnswerWithSecondPiece(ReplacementServer.Handler second) throws Exception {
        GPTActivity chat = openChat("zh");
        ask(chat, "讲个故事");
        awaitAnswer(chat, 3);
        ReplacementServer.Handler tts = server.handler("/api/v3/tts/zh");
        AtomicInteger pieces = new AtomicInteger();
        server.route("/api/v3/tts/zh", r -> (pieces.incrementAndGet() == 2 ? second : tts).handle(r));
        return chat;
    }

    @Test
    public void aPieceThatComesAfterTheOneBeforeHasPlayedIsStillSpoken() throws Exception {
        // The second piece is held back until the first has finished playing, each piece lasting
        // 1000 ms. The 15-second wait only bounds the block so that a failing run cannot hang.
        CountDownLatch late = new CountDownLatch(1);
        ReplacementServer.Handler tts = server.handler("/api/v3/tts/zh");
        GPTActivity chat = longAnswerWithSecondPiece(r -> {
            late.await(15, TimeUnit.SECONDS);
            return tts.handle(r);
        });
        tapPlay(chat, 2);
        runUntil(() -> player(chat).isPlaying());
        String first = player(chat).getUrl();
        runUntil(() -> !player(chat).isPlaying());
        late.countDown();
        // The new URL must differ from the first one, which proves the late piece itself started
        // rather than the first piece replaying.
        runUntil(() -> player(chat).isPlaying() && !player(chat).getUrl().equals(first));
    }

    @Test
    public void afterAPieceFailedTheAnswerIsSpokenFromItsStartAgain() throws Exception {
        // The second speech request fails with status 500.
        GPTActivity chat = longAnswerWithSecondPiece(r -> new ReplacementServer.Status(500, "down"));
        tapPlay(chat, 2);
        runUntil(() -> player(chat).isPlaying());
        // Playback stops after the first piece, and no further pieces are requested.
        runUntil(() -> !player(chat).isPlaying() && server.requests("/api/v3/tts/zh").size() == 2);
        TestSupport.settle();
        tapPlay(chat, 2);
        runUntil(() -> server.requests("/api/v3/tts/zh").size() >= 3);
        // The third request repeats the first request's text, so the retry starts from the
        // beginning of the answer rather than from the failed piece.
        assertEquals(server.requests("/api/v3/tts/zh").get(0).param("text"), server.requests("/api/v3/tts/zh").get(2).param("text"));
    }

    @Test
    public void theKeyboardOpensForTypingAndClosesForSpeaking() throws Exception {
        GPTActivity chat = openChat("zh");
        InputMethodManager keyboard = chat.getSystemService(InputMethodManager.class);
        TestSupport.tap(chat.binding.modeToggleIv);
        assertEquals(View.VISIBLE, chat.binding.textLayout.getVisibility());
        // Switching to text mode shows the soft keyboard, and switching back hides it.
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        TestSupport.tap(chat.binding.modeToggleIv);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void uyghurScreenAnswersAndSpeaksInUyghur() throws Exception {
        GPTActivity chat = openChat("ug");
        // The ug extra switches the app-wide language flag, and the greeting and answer follow it.
        assertTrue(AppConfig.ugLanguage);
        assertEquals("ياخشىمۇسىز! مەن AI ياردەمچى، سوئالىڭىز بولسا سوراڭ.", adapter(chat).getData().get(0).getGptContent());
        ask(chat, "ياخشىمۇسىز");
        HomeData answer = awaitAnswer(chat, 3);
        assertEquals("ug", answer.getLang());
        assertTrue(answer.getGptContent().startsWith("ياخشىمۇسىز! سىزگە"));
        tapPlay(chat, 2);
        runUntil(() -> player(chat).isPlaying());
        assertEquals(answer.getGptContent(), server.requests("/api/v3/tts/ug").get(0).param("text"));
        // Uyghur answers go only to the Uyghur speech endpoint, with no request to the Chinese
        // one.
        assertTrue(server.requests("/api/v3/tts/zh").isEmpty());
    }

    @Test
    public void uyghurVoiceQuestionIsRecordedUploadedAndAnswered() throws Exception {
        GPTActivity chat = openChat("ug");
        // Permission is granted before the voice button is pressed, so recording can start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        askByVoice(chat, 2);
        awaitAnswer(chat, 3);
        // The recording went up to the chat's recognition, which heard two bursts of voice.
        assertEquals("ai.chatservice.example", server.requests("/api/v2/asr/ug").get(0).host);
        assertEquals("رەھمەت", adapter(chat).getData().get(1).getMeContent());
    }

    @Test
    public void chineseVoiceQuestionsAreUploadedAsRecordedAndAsked() throws Exception {
        GPTActivity chat = openChat("zh");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        // Two syllables give one recognised question, three give another. The test shows only that
        // the uploads differ, not how the text is derived from them.
        askByVoice(chat, 2);
        awaitAnswer(chat, 3);
        assertEquals("你好", adapter(chat).getData().get(1).getMeContent());
        // A second, different recording is a different question.
        askByVoice(chat, 3);
        awaitAnswer(chat, 5);
        assertEquals("谢谢你", adapter(chat).getData().get(3).getMeContent());
        // One with no speech in it is recognised as nothing and adds no row.
        int asked = server.requests("/api/gpt/all").size();
        // Zero syllables means the microphone hears only silence.
        askByVoice(chat, 0);
        // Waits for the third recognition upload to arrive, then checks that no chat request was
        // sent and no row was added.
        runUntil(() -> server.requests("/api/v2/asr/zh").size() == 3);
        TestSupport.settle();
        assertEquals(5, adapter(chat).getData().size());
        assertEquals(asked, server.requests("/api/gpt/all").size());
    }

    /** Holds the voice button while the microphone hears so many syllables, then lets go. */
    private static void askByVoice(GPTActivity chat, int syllables) {
        // The source is installed before the press, so the recorder opened by that press reads
        // from it.
        speak(syllables);
        TestSupport.touch(chat.binding.audioView, MotionEvent.ACTION_DOWN, Float.NaN);
        // The recorder runs on its own thread, so the test waits until it reports that it has
        // started before timing the hold.
        runUntil(() -> AudioRecorder.getInstance().getStatus() == AudioRecorder.Status.STATUS_START);
        long held = System.currentTimeMillis() + 600; // a shorter touch counts as a cancel
        // The hold is measured on the wall clock, not the looper clock, because it spans the
        // recorder's own reads.
        TestSupport.waitFor(() -> System.currentTimeMillis() >= held);
        TestSupport.touch(chat.binding.audioView, MotionEvent.ACTION_UP, Float.NaN);
    }

    /** Every microphone opened from now on hears 300 ms of quiet, then the syllables (200 ms of
     *  voice, 150 ms of quiet each), then quiet, ten times faster than real time. */
    private static void speak(int syllables) {
        // Sample counters are keyed by recorder, so each new microphone starts from sample zero.
        // The map is weak so that finished recorders can be dropped, and synchronized because
        // reads happen on recorder threads.
        Map<AudioRecord, long[]> heard = Collections.synchronizedMap(new WeakHashMap<>());
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                long[] n = heard.computeIfAbsent(record, r -> new long[1]);
                for (int i = 0; i < size; i++, n[0]++) {
                    // At 16000 Hz, for example, sample 6400 gives 400 − 300 = 100 ms, which falls
                    // in voice since 100 % 350 < 200. Sample 8000 gives 200 ms, where 200 % 350 is
                    // not below 200, so it is silent. With 0 syllables the range ms < 0 is empty
                    // and every sample is silent.
                    long ms = n[0] * 1000 / record.getSampleRate() - 300;
                    data[offset + i] = ms >= 0 && ms < syllables * 350L && ms % 350 < 200 ? (short) (8000 * Math.sin(n[0] * 0.17)) : 0;
                }
                // The thread sleeps a tenth of the audio's length: 1600 samples at 16000 Hz is 100
                // ms of sound and a 10 ms sleep.
                SystemClock.sleep(size * 100L / record.getSampleRate());
                return size;
            }
        });
    }

    @Test
    public void emptyQuestionIsNotSentAndARefusedOneLeavesTheChatReady() throws Exception {
        GPTActivity chat = openChat("zh");
        // A question of only spaces counts as empty: a toast is shown and only the greeting row
        // remains.
        ask(chat, "   ");
        TestSupport.settle();
        assertEquals("请输入您的问题", latestToast());
        assertEquals(1, adapter(chat).getData().size());

        // The throttle is cleared again so that this second tap, made straight after the first, is
        // not swallowed.
        clearStatic(Class.forName("com.cyredor.vellavio.utils.ClickThrottle"), "lastClickTime", 0L);
        // 501 characters is a question the server refuses as too long.
        ask(chat, "问".repeat(501));
        runUntil(() -> !server.requests("/api/gpt/all").isEmpty() && chat.binding.sendBtn.isEnabled());
        TestSupport.settle();
        assertEquals("问题太长，请精简后再问", latestToast());
        // The waiting row keeps its text; the screen takes the next question.
        assertEquals(3, adapter(chat).getData().size());
        assertTrue(adapter(chat).getData().get(2).isMoreLoad());
        assertTrue(chat.binding.inputEt.isFocusable());
    }

    @Test
    public void speechCutOffWhileArrivingTakesTheLoadingAway() throws Exception {
        GPTActivity chat = openChat("zh");
        ask(chat, "你好");
        awaitAnswer(chat, 3);
        CountDownLatch arriving = new CountDownLatch(1);
        CountDownLatch end = new CountDownLatch(1);
        // The reply starts as JSON and then stalls. The arriving latch shows that the client has
        // begun reading the body, and the end latch keeps the stall in place until the connection
        // is cut.
        server.route("/api/v3/tts/zh", r -> new SequenceInputStream(
                new ByteArrayInputStream("{\"data\":{\"url\":\"https://".getBytes(StandardCharsets.UTF_8)), new InputStream() {
            @Override
            public int read() throws IOException {
                arriving.countDown();
                try {
                    end.await(15, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                return -1;
            }
        }));
        tapPlay(chat, 2);
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog is up as soon as play is tapped, before any reply arrives.
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        assertTrue(arriving.await(15, TimeUnit.SECONDS));
        // The connection drops halfway through the answer.
        server.stop();
        runUntil(() -> !loading.isShowing());
        // Releases the reader thread that is still blocked, so it does not outlive the test.
        end.countDown();
    }
}
