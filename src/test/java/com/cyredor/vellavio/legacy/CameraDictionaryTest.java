/*
 * Walks from the text dictionary's middle button to the camera dictionary, feeds it a gallery
 * picture and checks the recognised and translated text in its result dialog. The picture is a PNG
 * written to the cache directory and returned as the result of the ACTION_PICK request. The middle
 * button then sends it to the server's OCR endpoint, and the recognised text goes on to the
 * translate endpoint. Text confirmed in the edit dialog is translated again, and the existing
 * result dialog then shows the new translation.
 */
package com.cyredor.vellavio.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.ServerTest;
import com.cyredor.vellavio.TestSupport;
import com.cyredor.vellavio.ui.CameraDictionaryActivity;
import com.cyredor.vellavio.ui.RecognitionDictionaryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The camera dictionary, opened from the text dictionary's middle button. */
@RunWith(RobolectricTestRunner.class)
public class CameraDictionaryTest extends ServerTest {
    @Test
    public void aPickedPictureIsReadAndItsTextTranslated() throws Exception {
        RecognitionDictionaryActivity dict = Robolectric.buildActivity(RecognitionDictionaryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RecognitionDictionaryActivity.class)).setup().get();
        TestSupport.tap(dict.findViewById(R.id.imgv_recognitiondictionaryactivity_middle));
        // The camera screen is built from the intent the dictionary actually started, so it
        // receives whatever extras that screen put on it.
        CameraDictionaryActivity camera = Robolectric.buildActivity(CameraDictionaryActivity.class,
                shadowOf(dict).getNextStartedActivity()).setup().get();
        assertTrue(TestSupport.screenText(camera.getWindow().getDecorView())
                .contains(camera.getString(R.string.activity_camera_dictionary_screen_title)));

        // A picture from the gallery: a white page with one line of text across the mask's frame.
        TestSupport.tap(camera.findViewById(R.id.imgbtn_cameradictionaryactivity_right));
        // getNextStartedActivityForResult keeps the request code, which receiveResult needs to
        // route the answer to the matching onActivityResult.
        Intent pick = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Page of 640 by 940 pixels. The black bar below spans x 100 to 540 and rows 440 to 480,
        // which is 440 by 40 pixels centred near row 470, the middle of the page.
        Bitmap page = Bitmap.createBitmap(640, 940, Bitmap.Config.ARGB_8888);
        new Canvas(page).drawColor(Color.WHITE);
        Paint ink = new Paint();
        ink.setColor(Color.BLACK);
        new Canvas(page).drawRect(100, 440, 540, 480, ink);
        // Saved as a lossless PNG so the pixels are read back exactly as drawn.
        File file = new File(camera.getCacheDir(), "page.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            page.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // RESULT_OK with a file Uri is what a gallery pick returns; the screen loads the picture
        // from that Uri.
        shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        TestSupport.tap(camera.findViewById(R.id.imgbtn_cameradictionaryactivity_middle));
        // Recognition and translation go over the network, so the test waits for the dialog by its
        // tag, then settles pending layout before reading it.
        TestSupport.waitFor(() -> camera.getSupportFragmentManager().findFragmentByTag("camera_dictionary_result_dialog") != null);
        TestSupport.settle();
        DialogFragment result = (DialogFragment) camera.getSupportFragmentManager().findFragmentByTag("camera_dictionary_result_dialog");
        String shown = TestSupport.screenText(result.getView());
        assertTrue(shown, shown.contains("你好") && shown.contains("ياخشىمۇسىز"));
        // The picture reaches the OCR endpoint as a multipart file field named image, and the
        // recognised text is exactly what is sent for translation.
        assertNotNull(server.requests("/api/v2/ocr/zh-en").get(0).files.get("image"));
        assertEquals("你好", server.requests("/api/v2/translate/ug-vs-zh").get(0).params.get("content"));

        // Edit: the corrected text is translated again.
        TestSupport.tap(result.getView().findViewById(R.id.imgbtn_resultdialog_edit));
        TestSupport.settle();
        DialogFragment edit = (DialogFragment) camera.getSupportFragmentManager().findFragmentByTag("edit_dialog");
        ((EditText) edit.getView().findViewById(R.id.edittext_editdialog_text)).setText("谢谢");
        TestSupport.tap(edit.getView().findViewById(R.id.button_editdialog_confirm));
        // The second translate request is the re-translation of the edited text; waitFor polls
        // until the server has recorded it.
        TestSupport.waitFor(() -> server.requests("/api/v2/translate/ug-vs-zh").size() == 2);
        assertEquals("谢谢", server.requests("/api/v2/translate/ug-vs-zh").get(1).params.get("content"));
        // The dialog's view is read again on each poll and may be null between polls, hence the
        // null check before reading its text.
        TestSupport.waitFor(() -> result.getView() != null && TestSupport.screenText(result.getView()).contains("رەھمەت"));
    }
}
