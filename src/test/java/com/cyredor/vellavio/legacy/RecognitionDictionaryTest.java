/*
 * Reaches the text dictionary the way the ad page's back button does, then translates typed text,
 * checks the result page and clears the history. The dictionary shows a ViewPager in which page 1
 * is the history and page 0 the result. Clear on the result returns to the history, and clear on
 * the history asks through a dialog before emptying it. setUp empties the dictionary_history
 * preferences so each run starts with no saved entries.
 */
package com.cyredor.vellavio.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.ServerTest;
import com.cyredor.vellavio.TestSupport;
import com.cyredor.vellavio.ui.AdActivity;
import com.cyredor.vellavio.ui.RecognitionDictionaryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The text dictionary, reached as the ad page's back button returns to it. */
@RunWith(RobolectricTestRunner.class)
public class RecognitionDictionaryTest extends ServerTest {
    @Before
    public void setUp() throws Exception {
        // commit writes synchronously, so the history is already empty when the activity reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("dictionary_history", 0).edit().clear().commit();
    }

    @Test
    public void typedChineseIsTranslatedShownAndKeptInTheHistory() {
        // The ad is opened with previous_activity naming the dictionary, and back is expected to
        // start that screen.
        Intent adIntent = new Intent(RuntimeEnvironment.getApplication(), AdActivity.class)
                .putExtra("ad_url", "https://ads.example/offer?from=push").putExtra("previous_activity", "RecognitionDictionaryActivity");
        AdActivity ad = Robolectric.buildActivity(AdActivity.class, adIntent).setup().get();
        ad.onBackPressed();
        Intent back = shadowOf(ad).getNextStartedActivity();
        assertEquals(RecognitionDictionaryActivity.class.getName(), back.getComponent().getClassName());

        RecognitionDictionaryActivity dict = Robolectric.buildActivity(RecognitionDictionaryActivity.class, back).setup().get();
        // The pager is found as the first child of the middle frame rather than by its own id.
        ViewPager pager = (ViewPager) ((FrameLayout) dict.findViewById(R.id.fl_recognitiondictionaryactivity_middle)).getChildAt(0);
        // The dictionary opens on page 1, the history.
        assertEquals(1, pager.getCurrentItem());
        ((EditText) dict.findViewById(R.id.txt_recognitiondictionaryactivity_input)).setText("你好");
        // The soft keyboard comes up: the window (adjustResize) leaves the content 300 px less.
        android.view.View content = dict.findViewById(android.R.id.content);
        // Makes the content 300 px shorter than the root view and lays it out again before the
        // translate button is tapped.
        content.getLayoutParams().height = content.getRootView().getHeight() - 300;
        content.requestLayout();
        TestSupport.settle();
        TestSupport.tap(dict.findViewById(R.id.button_recognitiondictionary_translate_button));
        // Translation is asynchronous; the pager moving to page 0 marks the result as shown.
        TestSupport.waitFor(() -> pager.getCurrentItem() == 0);
        assertTrue(TestSupport.screenText(pager.getChildAt(0)).contains("ياخشىمۇسىز"));
        assertEquals("你好", server.requests("/api/v2/translate/ug-vs-zh").get(0).params.get("content"));

        // Clear on the result page goes back to the history, which holds the translation.
        TestSupport.tap(dict.findViewById(R.id.imgv_recognitiondictionaryactivity_clear));
        assertEquals(1, pager.getCurrentItem());
        ListView history = dict.findViewById(R.id.listview_dictionaryhistory);
        // One translation adds exactly one history entry, and the entry holds the translated text.
        assertEquals(1, history.getAdapter().getCount());
        assertTrue(history.getAdapter().getItem(0).toString().contains("ياخشىمۇسىز"));

        // Clear on the history asks first; confirming empties it.
        TestSupport.tap(dict.findViewById(R.id.imgv_recognitiondictionaryactivity_clear));
        TestSupport.settle();
        // The confirmation dialog is found by its fragment tag after settle has let the
        // transaction run.
        DialogFragment ask = (DialogFragment) dict.getSupportFragmentManager().findFragmentByTag("Clear History Dialog");
        TestSupport.tap(ask.getView().findViewById(R.id.button_clearhistorydialog_confirm));
        // Confirming leaves the history adapter with no entries.
        assertEquals(0, history.getAdapter().getCount());
    }
}
