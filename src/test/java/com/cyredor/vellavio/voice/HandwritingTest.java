/*
 * Drives Home's handwriting pad in a signed-in app. It opens the pad dialog from the floating
 * button, feeds it synthetic touch strokes, and counts the recognition requests that the
 * replacement server recorded at "/api/v3/hwr/zh". Each drawing is expected to cost one request.
 * Tapping a candidate writes it into Home's input and empties the list. "Complete" must send that
 * text to word check and dismiss the dialog before the pad is reopened and closed.
 */
package com.cyredor.vellavio.voice;

import static com.cyredor.vellavio.voice.VoiceTestSupport.run;
import static com.cyredor.vellavio.voice.VoiceTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.ServerTest;
import com.cyredor.vellavio.TestSupport;
import com.cyredor.vellavio.dialog.PainWriteDialog;
import com.cyredor.vellavio.ui.SplashActivity;
import com.cyredor.vellavio.ui.home.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Handwriting input on Home: strokes on the pad are recognised, a candidate goes into the input
 *  and "complete" translates it. */
@RunWith(RobolectricTestRunner.class)
public class HandwritingTest extends ServerTest {
    /** Horizontal strokes, one below the other, across the middle of the pad. */
    private static void drawHorizontalStrokes(View pad, int strokes) {
        // Each stroke is three touches at y = 20 + i * 30, so four strokes lie at y 20, 50, 80 and
        // 110.
        for (int i = 0; i < strokes; i++) {
            float y = 20 + i * 30;
            float[] xs = {20, 80, 140};
            for (int k = 0; k < xs.length; k++) {
                // The first point is DOWN, the last UP and any between MOVE; three points give
                // DOWN, MOVE, UP.
                int action = k == 0 ? MotionEvent.ACTION_DOWN : k == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                TestSupport.touch(pad, action, xs[k], y);
            }
        }
    }

    @Test
    public void writtenCharacterIsRecognisedPickedAndTranslated() throws Exception {
        VoiceTestSupport.signIn(true);
        SplashActivity activity = VoiceTestSupport.openApp();
        View home = activity.findFragment(HomeFragment.class).getView();
        TestSupport.tap(home.findViewById(R.id.lookFloatBtn));
        // Steps the main looper with its clock moving so the dialog's delayed work runs before it
        // is looked up.
        run(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PainWriteDialog);
        // Touches go to the first child of the tablet container, not to the container.
        View pad = ((FrameLayout) dialog.findViewById(R.id.tablet_view)).getChildAt(0);
        RecyclerView candidates = dialog.findViewById(R.id.zhWriteList);

        // Four strokes match no character: no candidate.
        drawHorizontalStrokes(pad, 4);
        // Waits only for the request to go out; the run after it lets the reply reach the adapter
        // before the count is read.
        runUntil(() -> server.requests("/api/v3/hwr/zh").size() == 1);
        run(300);
        assertEquals(0, candidates.getAdapter().getItemCount());

        // One stroke: "一" first.
        drawHorizontalStrokes(pad, 1);
        runUntil(() -> candidates.getAdapter().getItemCount() > 0);
        run(300);
        // One request from the four strokes plus one from this stroke gives 2.
        assertEquals(2, server.requests("/api/v3/hwr/zh").size());
        // findViewHolderForAdapterPosition gives null until the list has laid out, hence the run
        // before it.
        View first = candidates.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(TestSupport.screenText(first).contains("一"));
        TestSupport.tap(first);
        assertEquals("一", ((EditText) home.findViewById(R.id.edt)).getText().toString());
        // Picking empties the candidate list, so the next drawing starts from zero.
        assertEquals(0, candidates.getAdapter().getItemCount());

        // 删除 takes the character out again; written once more, it comes back.
        TestSupport.tap(dialog.findViewById(R.id.painCancelIv));
        assertEquals("", ((EditText) home.findViewById(R.id.edt)).getText().toString());
        drawHorizontalStrokes(pad, 1);
        runUntil(() -> candidates.getAdapter().getItemCount() > 0);
        run(300);
        TestSupport.tap(candidates.findViewHolderForAdapterPosition(0).itemView);
        assertEquals("一", ((EditText) home.findViewById(R.id.edt)).getText().toString());

        TestSupport.tap(dialog.findViewById(R.id.completeTv));
        // Matches any parameter of any word-check request whose value is exactly the picked
        // character.
        runUntil(() -> server.requests("/api/v1/word/check").stream().anyMatch(r -> r.params.containsValue("一")));
        assertFalse(dialog.isShowing());

        // 关闭 puts the pad away.
        TestSupport.tap(home.findViewById(R.id.lookFloatBtn));
        run(300);
        Dialog again = ShadowDialog.getLatestDialog();
        // A new tap must show a pad dialog again after "complete" dismissed the first one.
        assertTrue(again instanceof PainWriteDialog && again.isShowing());
        TestSupport.tap(again.findViewById(R.id.cancelIv));
        assertFalse(again.isShowing());
    }
}
