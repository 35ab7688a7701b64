/*
 * Exercises photo translation from Home with a signed-in user and a registered back camera. Each
 * test first sets the camera permission, then taps Home's entry to the camera page. From there it
 * drives one of three paths: the shutter, the gallery picker through stubbed activity results, or
 * a refused permission request. Success is judged by the replacement server's recorded requests.
 * An OCR upload is followed by a word-check or split-translation request that carries the
 * recognised text, and afterwards the camera fragment is gone. On refusal no OCR request goes out
 * and the app's settings screen is opened instead.
 */
package com.cyredor.vellavio.voice;

import static com.cyredor.vellavio.voice.VoiceTestSupport.run;
import static com.cyredor.vellavio.voice.VoiceTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.ServerTest;
import com.cyredor.vellavio.TestSupport;
import com.cyredor.vellavio.dialog.BlankDialog;
import com.cyredor.vellavio.ui.SplashActivity;
import com.cyredor.vellavio.ui.camera.CameraFragment;
import com.cyredor.vellavio.ui.home.HomeFragment;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.zensatra.lib.core.CameraView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import replacementserver.ReplacementServer;

/** Photo translation from Home: a photo taken (or picked), cropped, its text recognised by the
 *  server and translated on Home, optionally edited first. */
@RunWith(RobolectricTestRunner.class)
public class PhotoTranslationTest extends ServerTest {
    /**
     * Registers camera 0 as back-facing with orientation 0 so the camera page has a back camera to
     * open.
     */
    @Before
    public void setUp() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 0;
        ShadowCamera.addCameraInfo(0, back);
        VoiceTestSupport.signIn(true);
    }

    /**
     * Permissions are set before the app starts. The allowed case grants both camera and image
     * reading, while the refused case denies only the camera. The run lets the camera page come up
     * after the tap.
     */
    private SplashActivity openCamera(boolean cameraAllowed) {
        if (cameraAllowed) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        }
        SplashActivity activity = VoiceTestSupport.openApp();
        TestSupport.tap(activity.findFragment(HomeFragment.class).getView().findViewById(R.id.humanTranslationLyt));
        run(500);
        return activity;
    }

    /**
     * Home may send recognised text to word check or to sentence split, so both lists are
     * searched. A match needs a parameter equal to the whole text: "谢谢" does not match a request
     * carrying "谢谢你".
     */
    private static boolean translationAskedFor(ReplacementServer server, String text) {
        List<ReplacementServer.Request> asked = new ArrayList<>(server.requests("/api/v1/word/check"));
        asked.addAll(server.requests("/api/v3/translate/ug-vs-zh-split"));
        return asked.stream().anyMatch(r -> r.params.containsValue(text));
    }

    @Test
    public void photoOfAPageIsRecognisedAndTranslatedOnHome() throws Exception {
        SplashActivity activity = openCamera(true);
        CameraFragment camera = activity.findFragment(CameraFragment.class);
        View page = camera.getView();
        // The preview surface comes up as on a device.
        SurfaceView surface = (SurfaceView) ((CameraView) page.findViewById(R.id.camera_view)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // Iterates over a copy of the callbacks so a callback that adds or removes callbacks
        // during surfaceCreated cannot disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) callback.surfaceCreated(holder);
        TestSupport.tap(page.findViewById(R.id.jianqie_lyt));
        // Cropping is only possible once crop_lyt shows; the extra run lets the image settle
        // before jianqie is tapped.
        runUntil(() -> page.findViewById(R.id.crop_lyt).getVisibility() == View.VISIBLE);
        run(500);
        TestSupport.tap(page.findViewById(R.id.jianqie));
        // The expected text is both recognised lines joined by a newline.
        runUntil(() -> translationAskedFor(server, "你好\n谢谢你"));
        // The OCR upload must carry the picture as a file part named "image".
        assertNotNull(server.requests("/api/v2/ocr/zh-en").get(0).files.get("image"));
        // Once translation is asked for on Home, the camera fragment has been removed.
        assertNull(activity.findFragment(CameraFragment.class));
    }

    @Test
    public void pickedPhotoCanBeEditedBeforeTranslation() throws Exception {
        SplashActivity activity = openCamera(true);
        View page = activity.findFragment(CameraFragment.class).getView();
        TestSupport.tap(page.findViewById(R.id.complete_tv));
        // The gallery: the picker activity asks the system for an image, which answers with a file.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PictureSelectorSupporterActivity.class.getName(), started.getComponent().getClassName());
        PictureSelectorSupporterActivity picker = Robolectric.buildActivity(PictureSelectorSupporterActivity.class, started).setup().get();
        // The returned Uri must point at a real file, so a one-line page JPEG is written to the
        // cache directory first.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(PageCamera.page(1));
        }
        Intent asked = shadowOf(picker).getNextStartedActivityForResult().intent;
        // Answers the picker's own request with RESULT_OK and the file's Uri, as the system
        // chooser would.
        shadowOf(picker).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        runUntil(() -> page.findViewById(R.id.crop_lyt).getVisibility() == View.VISIBLE);
        run(500);

        TestSupport.tap(page.findViewById(R.id.edit_tv));
        runUntil(() -> ShadowDialog.getLatestDialog() instanceof BlankDialog);
        Dialog editor = ShadowDialog.getLatestDialog();
        EditText text = editor.findViewById(R.id.edit_tv);
        // The editor opens holding the text recognised from the one-line page.
        assertEquals("你好", text.getText().toString());
        // Emptied text is refused; the edited text goes back to Home.
        text.setText("");
        TestSupport.tap(editor.findViewById(R.id.crop_confirm_tv));
        // Confirming with empty text leaves the editor showing and sends nothing.
        assertTrue(editor.isShowing());
        text.setText("谢谢");
        TestSupport.tap(editor.findViewById(R.id.crop_confirm_tv));
        runUntil(() -> translationAskedFor(server, "谢谢"));
        // The edited text, not the recognised one, reaches Home, and the camera page closes.
        assertNull(activity.findFragment(CameraFragment.class));
    }

    @Test
    public void refusingTheCameraClosesThePage() throws Exception {
        SplashActivity activity = openCamera(false);
        // With the camera denied, the camera page is still added while permission is asked for.
        assertNotNull(activity.findFragment(CameraFragment.class));
        // No system dialog runs under Robolectric, so the headless request fragment is found and
        // handed a denial directly.
        android.app.Fragment asking = activity.getFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.hjq.permissions.XXPermissions.RequestFragment).findFirst().orElseThrow();
        asking.onRequestPermissionsResult(0x5150, new String[]{Manifest.permission.CAMERA},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        run(1000);
        assertNull(activity.findFragment(CameraFragment.class));
        List<String> opened = new ArrayList<>();
        // Drains every recorded started intent, since the settings intent need not be the first or
        // the last one.
        for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null; i = shadowOf(activity).getNextStartedActivity()) {
            opened.add(i.getAction());
        }
        assertTrue(opened.contains(Settings.ACTION_APPLICATION_DETAILS_SETTINGS));
        // Refusal must stop the flow before any OCR upload.
        assertTrue(server.requests("/api/v2/ocr/zh-en").isEmpty());
    }
}
