package com.cyredor.vellavio.mandarin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.Microphone;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.ServerTest;
import com.cyredor.vellavio.TestSupport;
import com.cyredor.vellavio.ui.SplashActivity;
import com.cyredor.vellavio.ui.learning.mandarinTest.BoVolumeFragment;
import com.cyredor.vellavio.ui.learning.mandarinTest.BoVolumeListFragment;
import com.cyredor.vellavio.ui.learning.mandarinTest.HistoryMandarinFragment;
import com.cyredor.vellavio.ui.learning.mandarinTest.NewMandarinFragment;
import com.cyredor.vellavio.ui.learning.mandarinTest.ScoreResultsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import audio.AudioRecorder;

/** The timed four-part exam: tips and history, the microphone gate, part order and timing,
 *  scoring, submission (with a retry after a server error) and the history it leaves. */
@RunWith(RobolectricTestRunner.class)
public class MandarinExamTest extends ServerTest {
    @After
    public void tearDown() {
        MandarinScreens.close();
    }

    /** Home -> Learning -> Mandarin test -> exam N's tips page. */
    private BoVolumeListFragment openExamTips(SplashActivity activity, int row) {
        NewMandarinFragment home = MandarinScreens.waitForTop(activity, NewMandarinFragment.class);
        RecyclerView list = home.getView().findViewById(R.id.mandarinList);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 3);
        list.scrollToPosition(2);
        MandarinScreens.layout(list);
        RecyclerView exams = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.rec);
        MandarinScreens.clickItem(exams, row);
        BoVolumeListFragment tips = MandarinScreens.waitForTop(activity, BoVolumeListFragment.class);
        TestSupport.waitFor(() -> MandarinScreens.text(tips).contains("四、命题说话（40分）"));
        return tips;
    }

    private static void advance(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String subTitle(BoVolumeFragment exam) {
        return ((TextView) exam.getView().findViewById(R.id.subTitleTv)).getText().toString();
    }

    /** Recordings the evaluation service has scored so far. */
    private long scored() {
        return server.requests("/").stream().filter(r -> "1".equals(r.param("IsEnd"))).count();
    }

    /** Once the part's recording has begun (credentials asked for the Nth time), the user reads
     *  the syllables. */
    private void read(int syllables, int part) {
        TestSupport.waitFor(() -> server.requests("/api_get_federation_token.action").size() == part);
        Microphone.speak(syllables);
        Microphone.waitHeard();
    }

    /** The servers come back after being down, at the same address. */
    private void restartServer() throws Exception {
        server.start(Integer.parseInt(System.getProperty("vellavio.server").replaceAll(".*:", "")));
    }

    @Test
    public void examRunsItsFourTimedPartsInOrderIsScoredAndKeptInHistory() throws Exception {
        SplashActivity activity = MandarinScreens.startSignedIn(true);
        MandarinScreens.grantMicrophone(true);
        MandarinScreens.openLearningTile(activity, "psc");
        BoVolumeListFragment tips = openExamTips(activity, 0);
        // No history yet: only the start button.
        assertEquals(View.VISIBLE, tips.getView().findViewById(R.id.btm_tv).getVisibility());
        assertEquals(View.GONE, tips.getView().findViewById(R.id.btm_lyt).getVisibility());

        TestSupport.tap(tips.getView().findViewById(R.id.btm_tv));
        BoVolumeFragment exam = MandarinScreens.waitForTop(activity, BoVolumeFragment.class);
        TestSupport.waitFor(() -> subTitle(exam).equals("一.读单音节字词"));
        TextView next = exam.getView().findViewById(R.id.nextTv);
        TextView clock = exam.getView().findViewById(R.id.isRecordIv);

        // Part 1 (mono, 210 s) starts after the 6 s countdown; all 20 syllables are read. "next"
        // stays off for the first 30 s.
        advance(6);
        read(20, 1);
        advance(2);
        assertTrue(clock.getText().toString(), clock.getText().toString().startsWith("录音中 3:2"));
        assertFalse(next.isEnabled());
        advance(30);
        assertTrue(next.isEnabled());
        // Its time runs out: part 2.
        advance(180);
        TestSupport.waitFor(() -> scored() == 1);
        assertEquals("二.读多音节词语", subTitle(exam));
        // Part 2 passes in silence and is ended early with "next" once it may be.
        advance(6);
        read(0, 2);
        advance(31);
        TestSupport.tap(next);
        TestSupport.waitFor(() -> scored() == 2);
        assertEquals("三.短文朗读", subTitle(exam));
        // Part 3 (240 s): half the essay's 22 syllables are read before its time runs out; then
        // the last part, whose button submits.
        advance(6);
        read(11, 3);
        advance(240);
        TestSupport.waitFor(() -> scored() == 3);
        assertEquals("四.命题说话", subTitle(exam));
        assertEquals("提交", next.getText().toString());
        // Part 4: as many syllables as its topics have.
        advance(6);
        read(10, 4);
        advance(180);
        assertEquals("评测需要几分钟，请耐心等待！", MandarinScreens.lastToast());

        // Its score submits the exam, while the server is down (gone before the app hears the
        // score): the button offers to send it again.
        long end = System.currentTimeMillis() + 15000;
        while (scored() < 4 && System.currentTimeMillis() < end) Thread.sleep(20);
        server.stop();
        TestSupport.waitFor(() -> "重新提交".equals(next.getText().toString()));
        assertEquals(activity.getString(R.string.rapid_oral_score_err), MandarinScreens.lastToast());
        restartServer();
        TestSupport.tap(next);
        ScoreResultsFragment report = MandarinScreens.waitForTop(activity, ScoreResultsFragment.class);
        assertEquals("1", server.requests("/mandarin/api_mandarin_examination_score.action").get(0).params.get("exam_id"));
        // Parts 100, 0, 50 and 100, weighted 10/20/30/40: 65, level 三级乙等.
        TestSupport.waitFor(() -> ((TextView) report.getView().findViewById(R.id.level_tv)).getText().toString().equals("三级乙等"));
        assertEquals("65.0", ((TextView) report.getView().findViewById(R.id.total_score_tv)).getText().toString());
        // The answer sheet lists the paper's words with their pinyin.
        RecyclerView sheet = report.getView().findViewById(R.id.content_list);
        MandarinScreens.layout(sheet);
        String sheetText = TestSupport.screenText(sheet);
        assertTrue(sheetText, sheetText.contains("bā\n八"));

        // Back on the test's home page (reloaded when the report opened): the exam row shows the
        // user's place, and the exam's history keeps the attempt.
        activity.onBackPressed();
        NewMandarinFragment home = MandarinScreens.waitForTop(activity, NewMandarinFragment.class);
        BoVolumeListFragment again = openExamTips(activity, 0);
        TestSupport.waitFor(() -> again.getView().findViewById(R.id.btm_lyt).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, again.getView().findViewById(R.id.btm_tv).getVisibility());
        TestSupport.tap(again.getView().findViewById(R.id.history_lyt));
        HistoryMandarinFragment history = MandarinScreens.waitForTop(activity, HistoryMandarinFragment.class);
        String historyText = MandarinScreens.text(history);
        assertTrue(historyText, historyText.contains("总分65\n单音节（100）\n多音节（0）\n短文朗读（50）\n命题说话（100）"));
    }

    @Test
    public void partWhoseScoringFailsIsTakenAgain() throws Exception {
        SplashActivity activity = MandarinScreens.startSignedIn(true);
        MandarinScreens.grantMicrophone(true);
        MandarinScreens.openLearningTile(activity, "psc");
        TestSupport.tap(openExamTips(activity, 0).getView().findViewById(R.id.btm_tv));
        BoVolumeFragment exam = MandarinScreens.waitForTop(activity, BoVolumeFragment.class);
        TestSupport.waitFor(() -> subTitle(exam).equals("一.读单音节字词"));
        advance(6);
        // Credentials are fetched, then the evaluation service can't be reached: the part starts
        // over with its countdown.
        TestSupport.waitFor(() -> !server.requests("/api_get_federation_token.action").isEmpty());
        server.stop();
        TestSupport.waitFor(() -> AudioRecorder.getInstance().getStatus() == AudioRecorder.RecordStatus.STATUS_NO_READY);
        advance(1);
        assertEquals("评分超时,请重新考当前题", MandarinScreens.lastToast());
        assertEquals("一.读单音节字词", subTitle(exam));
        restartServer();
        advance(6);
        TestSupport.waitFor(() -> server.requests("/api_get_federation_token.action").size() == 2);
        assertEquals("一.读单音节字词", subTitle(exam));
    }

    @Test
    public void refusedMicrophoneKeepsTheUserOnTheTips() throws Exception {
        SplashActivity activity = MandarinScreens.startSignedIn(true);
        MandarinScreens.grantMicrophone(false);
        MandarinScreens.openLearningTile(activity, "psc");
        BoVolumeListFragment tips = openExamTips(activity, 0);
        TestSupport.tap(tips.getView().findViewById(R.id.btm_tv));
        TestSupport.settle();
        // The system asks; the user refuses.
        android.app.Fragment request = null;
        for (android.app.Fragment f : activity.getFragmentManager().getFragments()) request = f;
        request.onRequestPermissionsResult(0x5150, new String[]{android.Manifest.permission.RECORD_AUDIO},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        TestSupport.settle();
        assertTrue(activity.getTopFragment() instanceof BoVolumeListFragment);
        assertTrue(server.requests("/mandarin/api_mandarin_examination.action").isEmpty());
    }
}
