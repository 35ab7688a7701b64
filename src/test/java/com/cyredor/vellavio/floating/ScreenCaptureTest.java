/*
 * Covers the drop path that reads the screen as an image: a bitmap given to startOcrRecognize is
 * uploaded to the OCR endpoint, its text is sent to translation, and the result is looked for
 * across every window the app has. The tests also cover the choice of the nearest text block, and
 * the screen-capture request through ScreenCaptureActivity when no connected accessibility service
 * or projection can capture. They check that nothing is sent with no network. setUp runs
 * FloatingService for a signed-in user and drains activity starts, so each test reads only what
 * its own steps open.
 */
package com.cyredor.vellavio.floating;

import static com.cyredor.vellavio.floating.FloatScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.ServerTest;
import com.cyredor.vellavio.TestSupport;
import com.cyredor.vellavio.baiduOcrUtils.OcrResult;
import com.cyredor.vellavio.dialog.ResultDialog;
import com.cyredor.vellavio.service.floating.FloatingService;
import com.cyredor.vellavio.service.floating.SelectToSpeakService;
import com.cyredor.vellavio.service.floating.screencapture.ScreenCaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/** A drop where no node text lies under the ball: a captured screen is recognised and its
 *  translation shown beside the ball; without any way to capture, the user is asked for screen
 *  capture, which the transparent activity asks the system for and hands to the service; with no
 *  network nothing is sent. */
@RunWith(RobolectricTestRunner.class)
public class ScreenCaptureTest extends ServerTest {
    /**
     * Kept so tests can call startOcrRecognize and findNearestText on the running service
     * directly.
     */
    private ServiceController<FloatingService> service;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        freshProcess();
        TestSupport.signIn(1001, true);
        service = runService(FloatingService.class, new Intent(app, FloatingService.class));
        while (shadowOf(app).getNextStartedActivity() != null) {
            // Clear what earlier steps opened.
        }
    }

    @After
    public void tearDown() {
        stopAll();
    }

    private static ResultDialog notice() {
        // The notice appears asynchronously, so this waits until a ResultDialog is both the latest
        // dialog and showing.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ResultDialog && ShadowDialog.getLatestDialog().isShowing());
        return (ResultDialog) ShadowDialog.getLatestDialog();
    }

    private static TextView textView(View view, String text) {
        // contentEquals compares with any CharSequence, spanned text included, and the search is
        // depth-first, so the first match in child order wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A screen of another app: white, with one dark line of text. */
    private static Bitmap screen() {
        // A 540 by 960 white frame with a black bar from (100,400) to (440,440): one dark block of
        // 340 by 40.
        Bitmap bitmap = Bitmap.createBitmap(540, 960, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint ink = new Paint();
        ink.setColor(Color.BLACK);
        canvas.drawRect(100, 400, 440, 440, ink);
        return bitmap;
    }

    /** The text of every window the app has on screen (the overlays included). */
    private static String windowsText() throws Exception {
        // WindowManagerGlobal is hidden API, so reflection reaches its mViews list of attached
        // root views. The list is copied first, so windows added during the read do not break the
        // iteration.
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        java.lang.reflect.Field views = global.getClass().getDeclaredField("mViews");
        views.setAccessible(true);
        StringBuilder out = new StringBuilder();
        for (Object view : new java.util.ArrayList<>((java.util.List<?>) views.get(global))) {
            out.append(TestSupport.screenText((View) view));
        }
        return out.toString();
    }

    @Test
    public void capturedScreenIsRecognisedAndItsTranslationShownBesideTheBall() throws Exception {
        // Robolectric's screenshots hold no pixels (and MediaProjection gives none), so the frame
        // the accessibility screenshot callback hands over is given here.
        service.get().startOcrRecognize(screen());
        // Translation starts only after OCR returns, so waiting on the translate request also
        // means the image was uploaded.
        TestSupport.waitFor(() -> !server.requests("/api/v2/translate/ug-vs-zh").isEmpty());
        assertNotNull(server.requests("/api/v2/ocr/zh-en").get(0).files.get("image"));
        // The text that OCR recognised is what goes on to translation.
        assertEquals("你好", server.requests("/api/v2/translate/ug-vs-zh").get(0).params.get("content"));
        TestSupport.waitFor(() -> {
            try {
                // The result panel beside the ball is a window of its own rather than a dialog,
                // hence the walk over every window.
                return windowsText().contains("你好\nياخشىمۇسىز");
            } catch (Exception e) {
                // The lambda cannot throw checked exceptions, so reflection failures are rethrown
                // unchecked.
                throw new IllegalStateException(e);
            }
        });

        // A blank screen: nothing recognised, the notice says so.
        Bitmap blank = Bitmap.createBitmap(540, 960, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        // An all-white frame gives OCR nothing to read.
        service.get().startOcrRecognize(blank);
        assertTrue(TestSupport.screenText(notice().getWindow().getDecorView())
                .contains(app.getString(R.string.error_dictionary_translation_text_empty)));
        // There is still only one translate request, because the blank frame stopped before
        // translation.
        assertEquals(1, server.requests("/api/v2/translate/ug-vs-zh").size());
    }

    @Test
    public void theTextBlockUnderTheBallIsRead() {
        OcrResult ocr = new OcrResult();
        ocr.addBlock("上", 0, 0, 1080, 100);
        ocr.addBlock("下", 0, 2000, 1080, 100);
        // The point (100,2050) lies 50 pixels below the lower block's top of 2000 and far from the
        // upper block at 0, so the lower text must be chosen.
        assertEquals("下", service.get().findNearestText(ocr, 100, 2050));
    }

    @Test
    public void withoutCaptureTheUserIsAskedAndTheGrantReachesTheService() throws Exception {
        // Accessibility is turned on in the settings but the service is not connected.
        connectAccessibility(window());
        // connectAccessibility enables and connects the service, and onUnbind then drops the
        // connection while the setting stays on; with no media projection either, the drop has no
        // way to capture.
        SelectToSpeakService.class.getMethod("onUnbind", Intent.class).invoke(SelectToSpeakService.Companion.getInstance(), new Intent());
        dragBall();
        ResultDialog notice = notice();
        TestSupport.tap(textView(notice.getWindow().getDecorView(), "去开启"));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ScreenCaptureActivity.class.getName(), opened.getComponent().getClassName());
        // The type extra tells the capture activity to ask for media projection.
        assertEquals(ScreenCaptureActivity.TYPE_MEDIA_PROJECTION, opened.getStringExtra("type"));

        ScreenCaptureActivity activity = Robolectric.buildActivity(ScreenCaptureActivity.class, opened).setup().get();
        Intent consent = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent granted = new Intent("granted");
        // The activity asks the system for consent through startActivityForResult. Returning
        // RESULT_OK with a marked intent lets the test follow that intent into the service start.
        shadowOf(activity).receiveResult(consent, Activity.RESULT_OK, granted);
        // The transparent activity finishes itself once it has handed the result on.
        assertTrue(activity.isFinishing());
        Intent toService = started(startedServices(), FloatingService.class);
        // The grant travels under ACTIVITY_RESULT_INTENT_KEY, and its action survives, which shows
        // the consent result reached FloatingService.
        assertEquals("granted", ((Intent) toService.getParcelableExtra(FloatingService.ACTIVITY_RESULT_INTENT_KEY)).getAction());
    }

    @Test
    public void withoutNetworkNothingIsSent() throws Exception {
        Rect ball = ballArea();
        // The node covers the drop area, so the drop finds text and reaches the network check.
        connectAccessibility(window(node("android.widget.TextView", "你好", new Rect(ball))));
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A null active network is how the app is shown to have no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        dragBall();
        assertTrue(TestSupport.screenText(notice().getWindow().getDecorView())
                .contains(app.getString(R.string.main_prompt_network_not_available)));
        // The notice appears and no translate request is sent.
        assertTrue(server.requests("/api/v2/translate/ug-vs-zh").isEmpty());
    }
}
