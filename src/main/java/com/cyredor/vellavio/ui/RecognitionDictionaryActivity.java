/*
 * Runs a translation screen where text comes from typing, from a launching intent, or from speech
 * recognition started by holding one of two microphone buttons. translateText picks a direction by
 * checking for Arabic-block code points, posts the text to the translation server and shows the
 * loading bar. TranslationCallback reads the reply, hides loading on the UI thread, adds a record
 * to the pager adapter, speaks the result and switches the pager to page 0. lastTranslatedText
 * carries the submitted text from translateText to that callback, and ttsReady guards every call
 * on the platform TextToSpeech engine.
 */
package com.cyredor.vellavio.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyredor.vellavio.Global;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.util.HttpRequest;
import com.cyredor.vellavio.util.RequestParams;
import com.cyredor.vellavio.data.AppConfig;
import com.cyredor.vellavio.tts.Speaker;
import com.cyredor.vellavio.utils.AppUtils;
import com.cyredor.vellavio.utils.DensityUtils;
import com.cyredor.vellavio.utils.ToastUtils;
import com.cyredor.view.ClearHistoryDialog;
import com.cyredor.view.IatDialog;
import com.cyredor.view.ScrollConstrolableViewPager;
import com.iflytek.cloud.SpeechError;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnTouchListener for both microphone buttons and TextActionListener so the adapter's
 * speak and copy actions come back here.
 */
public class RecognitionDictionaryActivity extends AppCompatActivity implements View.OnTouchListener, TextActionListener {
    private static final String TAG = RecognitionDictionaryActivity.class.getSimpleName();
    private ImageView clearButton;
    private ScrollConstrolableViewPager viewPager;
    private View loadingBar;
    private DictionaryPagerAdapter adapter;
    private EditText inputEditText;
    private IatDialog iatDialog;
    private ClearHistoryDialog clearHistoryDialog;
    private TextToSpeech tts;
    /**
     * Becomes true only when TextToSpeech.onInit reports a status other than ERROR; until then the
     * engine is treated as unusable.
     */
    private boolean ttsReady;
    /**
     * Written on the UI thread before the response runnable is posted, so the callback's UI-thread
     * code reads the text that was submitted.
     */
    private String lastTranslatedText;
    /**
     * Counts denied RECORD_AUDIO requests; after three denials onTouch stops asking.
     */
    private int micPermissionDenials;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recognition_dictionary);
        FrameLayout root = findViewById(R.id.fl_recognitiondictionaryactivity_middle);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        final ViewGroup translateButtonContainer = findViewById(R.id.linearLayout_recognitiondictionary_translate_button_container);
        // The helper gets the container that appears while the keyboard is up.
        Global.keyboardHelper.bindContainer(translateButtonContainer);
        final ViewGroup iatButtonContainer = findViewById(R.id.framelayout_recognitiondictionary_iat_button_container);

        View translateButton = findViewById(R.id.button_recognitiondictionary_translate_button);
        translateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = inputEditText.getText().toString();
                // Only an exact empty string is rejected; text made of spaces is still sent.
                if (!text.isEmpty()) {
                    translateText(text);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
                } else {
                    showToast(getString(R.string.error_dictionary_translation_text_empty));
                }
            }
        });
        viewPager = new ScrollConstrolableViewPager(this);
        // Page changes happen only through setCurrentItem calls below, never by swiping.
        viewPager.setCanScroll(false);
        root.addView(viewPager, layoutParams);
        adapter = new DictionaryPagerAdapter(this, viewPager);
        adapter.setTextActionListener(this);
        viewPager.setAdapter(adapter);
        // Page 1 is the starting page; page 0 is shown once a translation reply has been handled.
        viewPager.setCurrentItem(1, false);
        TextView tv_screenTitle = (TextView) findViewById(R.id.txtv_recognitiondictionaryactivity_title);
        tv_screenTitle.setTypeface(AppUtils.getTypeface(this));
        tv_screenTitle.setText(getResources().getString(R.string.activity_camera_dictionary_screen_title));
        View backBtn = findViewById(R.id.imgv_recognitiondictionaryactivity_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        clearButton = (ImageView) findViewById(R.id.imgv_recognitiondictionaryactivity_clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(RecognitionDictionaryActivity.this, "clear", null);

                // On page 0 the clear button returns to page 1 and empties the input; on page 1 it
                // asks before clearing the adapter's history.
                if (viewPager.getCurrentItem() == 0) {
                    viewPager.setCurrentItem(1, false);
                    inputEditText.setText("");
                } else {
                    showClearHistoryDialog();
                }
            }
        });
        inputEditText = (EditText) findViewById(R.id.txt_recognitiondictionaryactivity_input);
        inputEditText.setTypeface(AppUtils.getTypeface(this));
        inputEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d(TAG, "onFocusChange: " + hasFocus);
            }
        });
        String flag = getIntent().getStringExtra("FLAG");
        // With the HAVE_KEYBOARD extra the soft keyboard opens at start and the window resizes
        // around it.
        if (flag != null && flag.equals("HAVE_KEYBOARD")) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        // Both side buttons share onTouch, which reads the view id to choose the recognition
        // accent.
        ImageView leftTouchableImageView_micButton = (ImageView) findViewById(R.id.imgv_recognitiondictionaryactivity_left);
        leftTouchableImageView_micButton.setOnTouchListener(this);

        ImageView microphoneView = (ImageView) findViewById(R.id.imgv_recognitiondictionaryactivity_middle);
        microphoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the transition animations before CameraDictionaryActivity is started.
                overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                startActivity(new Intent(RecognitionDictionaryActivity.this, CameraDictionaryActivity.class));
            }
        });
        ImageView rightTouchableImageView_micButton = (ImageView) findViewById(R.id.imgv_recognitiondictionaryactivity_right);
        rightTouchableImageView_micButton.setOnTouchListener(this);
        loadingBar = findViewById(R.id.prograssbar_recognitiondictionary_loading_bar);
        // This must run after loadingBar and clearButton are looked up, because translateText
        // calls showLoading, which touches both views.
        final String translationText = getIntent().getStringExtra("TRANSLATION_TEXT");
        if (translationText != null) {
            translateText(translationText);
            inputEditText.setText(translationText);
        }
        tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    ttsReady = true;
                }
            }
        });
        final ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
        // Detects the soft keyboard from layout changes and swaps the translate-button row for the
        // microphone row.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Height of the whole window minus the content area; a large gap means the
                // keyboard is covering the content.
                int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
                // Above 250 after DensityUtils.scaleSize, the keyboard counts as shown; smaller
                // gaps count as dismissed.
                if (DensityUtils.scaleSize(RecognitionDictionaryActivity.this, heightDiff) > 250) {
                    iatButtonContainer.setVisibility(View.GONE);
                    translateButtonContainer.setVisibility(View.VISIBLE);
                    Log.d(TAG, "onGlobalLayout: Keyboard is shown!");
                } else {
                    // The microphone row comes back after a 100 ms delay, while the translate row
                    // is hidden at once when the keyboard appears.
                    rootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            translateButtonContainer.setVisibility(View.GONE);
                            iatButtonContainer.setVisibility(View.VISIBLE);
                        }
                    }, 100);
                    Log.d(TAG, "onGlobalLayout: Keyboard is dismissed!");
                }
                Log.d(TAG, "onGlobalLayout: " + heightDiff);
            }
        });
    }

    @Override
    public void onSpeakClick(String text) {
        // Text with Arabic-block characters goes to Speaker; everything else goes to the platform
        // engine with a Chinese locale.
        if (isUyghurText(text)) {
            Speaker.getInstance(getApplicationContext()).speak(text);
        } else {
            speakResult(text);
        }
        MobclickAgent.onEvent(this, "speaker click", null);
    }

    /**
     * Returns true after the toast and analytics event.
     */
    @Override
    public boolean onCopyClick(String text) {
        showToast(getString(R.string.toast_text_copied));
        MobclickAgent.onEvent(this, "copy click", null);
        return true;
    }

    private void showClearHistoryDialog() {
        // The dialog and its confirm listener are built once and reused on later clicks.
        if (clearHistoryDialog == null) {
            clearHistoryDialog = new ClearHistoryDialog();
            clearHistoryDialog.setOnConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.clearHistory();
                }
            });
        }
        clearHistoryDialog.show(getSupportFragmentManager(), "Clear History Dialog");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Shutdown is skipped when the engine never reported a successful init.
        if (tts != null && ttsReady) {
            tts.shutdown();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (tts != null && ttsReady) {
            tts.stop();
        }
        // Speaker is stopped unconditionally so no speech continues while the screen is paused.
        Speaker.getInstance(getApplicationContext()).stop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Request code 2 matches the RECORD_AUDIO request in onTouch.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (permissions.length > 0
                        && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    micPermissionDenials++;

                }
                break;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        String key = "";
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Permission is requested on API 23 and up while fewer than three denials have
                // been counted; the dialog is still shown right after.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && micPermissionDenials < 3
                        && ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Check Permissions Now
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.RECORD_AUDIO},
                                2);
                    }

                }
                // The left button records in Mandarin; the right button and any other view use the
                // Uyghur accent.
                switch (v.getId()) {
                    case R.id.imgv_recognitiondictionaryactivity_left:
                        key = "mandarin";
                        break;
                    case R.id.imgv_recognitiondictionaryactivity_right:
                        key = "uyghur";
                        break;
                    default:
                        key = "uyghur";
                        break;
                }
                // Playback from both speech engines is stopped so it is not running while
                // recording.
                Speaker.getInstance(getApplicationContext()).stop();
                if (ttsReady) {
                    tts.stop();
                }
                showIatDialog(key);
                break;
            case MotionEvent.ACTION_UP:
                // Releasing the button ends listening; the dialog delivers its result through
                // IatListener.onResult.
                if (iatDialog != null) {
                    iatDialog.stopListening();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // dpToPx of -100 gives a negative pixel value; MotionEvent.getY is relative to the
                // touched view, so the gesture is cancelled only once the finger is dragged more
                // than 100 dp above the button's top edge.
                int threshold = DensityUtils.dpToPx(this, -100.0F);
                if (event.getY() < threshold) {
                    dismissIatDialog();
                    Log.d(TAG, "Action Move Cancel Y: " + event.getY() + " X: " + event.getX());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                dismissIatDialog();
                break;
        }
        return true;
    }

    /**
     * The til parameter holds the direction code chosen by translateText; the callback runs off
     * the main thread.
     */
    private void requestTranslation(String text, String til) {
        HttpRequest httpRequest = new HttpRequest();
        RequestParams params = new RequestParams();
        params.put("content", text);
        params.put("til", til);
        httpRequest.post(AppConfig.getInstance().getTranslationUrl(), params, new TranslationCallback());
    }

    private class TranslationCallback implements Callback {

        /**
         * Loading is hidden before any message; a connected or connecting network shows web_error,
         * and no network shows error_server_error.
         */
        @Override
        public void onFailure(Request request, final IOException e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    if (RecognitionDictionaryActivity.this.isNetworkConnected()) {
                        showToast(getString(R.string.web_error));
                    } else {
                        showToast(getString(R.string.error_server_error));
                    }
                }
            });
        }

        @Override
        public void onResponse(Response response) {
            final Response r = response;
            // The body can be read only once, so it is read here, on the callback thread, before
            // posting to the UI thread. If the read fails, loading is hidden and nothing else
            // happens.
            String bodyText = null;
            try {
                if (r.body() != null) {
                    bodyText = r.body().string();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            final String body = bodyText;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    if (body != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            if (jsonObject.optBoolean("success")) {
                                // A missing data object throws JSONException and ends in the
                                // parse-error toast; a missing result gives an empty string.
                                String msg = jsonObject.getJSONObject("data").optString("result");
                                // The result's script decides the record tag: a result with
                                // Arabic-block characters is stored as ch and spoken by Speaker,
                                // otherwise it is stored as ug and spoken with the Chinese locale.
                                if (isUyghurText(msg)) {
                                    // lastTranslatedText is the text submitted in translateText,
                                    // trimmed for the history record.
                                    adapter.addRecord("ch", lastTranslatedText.trim(), msg);
                                    Speaker.getInstance(getApplicationContext()).speak(msg);
                                } else {
                                    adapter.addRecord("ug", lastTranslatedText.trim(), msg);
                                    speakResult(msg);
                                }
                            } else {
                                showToast(getString(R.string.error_server_error));
                            }
                            // The pager switches to the results page even when the server
                            // answers without success. It does not switch when the body is
                            // null or cannot be parsed.
                            viewPager.setCurrentItem(0, false);
                        } catch (JSONException e) {
                            showToast(getString(R.string.error_parse));
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Input containing an Arabic-block character sends til "1"; other input sends "2".
     */
    private void translateText(String text) {
        String til = "1";
        if (!isUyghurText(text)) {
            til = "2";
        }
        requestTranslation(text, til);
        lastTranslatedText = text;
        showLoading();
    }

    /**
     * The IatListener is attached only when the dialog is first created, but the accent is
     * refreshed on every call so the same dialog switches between the two buttons' languages.
     */
    private void showIatDialog(String accent) {
        if (iatDialog == null) {
            iatDialog = new IatDialog();
            iatDialog.setAccent(accent);
            iatDialog.setListener(new IatDialog.IatListener() {
                @Override
                public boolean onResult(String result) {
                    // The dialog is closed first, then the recognised text is translated and
                    // placed in the input box.
                    dismissIatDialog();
                    translateText(result);
                    inputEditText.setText(result);
                    return true;
                }

                @Override
                public boolean onError(SpeechError error) {
                    // Returns false for recognition errors without any handling here.
                    return false;
                }
            });
        }
        if (accent != null && !accent.isEmpty()) {
            iatDialog.setAccent(accent);
        } else {
            Log.d(TAG, "showIatDialog: accent is not set!");
        }
        iatDialog.show(getSupportFragmentManager(), "Iat Dialog");
    }

    private void showToast(String message) {
        ToastUtils.show(this, message);
    }

    private void speakResult(String result) {
        if (ttsReady) {
            // The locale is set before each call because this engine is used only for results that
            // are not in Uyghur script.
            tts.setLanguage(Locale.CHINA);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // QUEUE_FLUSH drops any speech still queued; API 21 and up uses the overload that
                // takes an utterance id.
                tts.speak(result, TextToSpeech.QUEUE_FLUSH, null, "translation_result_speech");
            } else {
                tts.speak(result, TextToSpeech.QUEUE_FLUSH, null);
            }
        }
    }

    /**
     * The loading bar and the clear button take turns, so clearing is not offered while a request
     * is pending.
     */
    private void showLoading() {
        loadingBar.setVisibility(View.VISIBLE);
        clearButton.setVisibility(View.GONE);
    }

    private void hideLoading() {
        loadingBar.setVisibility(View.GONE);
        clearButton.setVisibility(View.VISIBLE);
    }

    private void dismissIatDialog() {
        if (iatDialog != null) {
            iatDialog.dismiss();
        }
    }

    /**
     * Returns true at the first code point in 0x600–0x6E0; for example, a string starting with
     * U+0633 stops on the first step, while "abc" is scanned to the end and returns false.
     */
    public boolean isUyghurText(String text) {
        boolean result = false;
        for (int offset = 0; offset < text.length(); ) {
            int codePoint = text.codePointAt(offset);
            // Steps by code point so surrogate pairs are read as one character.
            offset += Character.charCount(codePoint);
            if (codePoint >= 0x600 && codePoint <= 0x6e0) {
                result = true;
                break;
            }
        }
        return result;
    }

    boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        boolean f_connect = false;
        if (ni != null) {
            NetworkInfo.State state = ni.getState();
            // A connecting network also counts as connected.
            if (state == NetworkInfo.State.CONNECTING || state == NetworkInfo.State.CONNECTED) {
                f_connect = true;
            }
        }
        return f_connect;
    }

}
