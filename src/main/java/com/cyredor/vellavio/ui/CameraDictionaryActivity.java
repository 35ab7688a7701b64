/*
 * Lets the user photograph text or pick a gallery image, crop it to the mask's clip region, and
 * run OCR on it on a background thread. The recognized text is then sent for translation over
 * HTTP, and the result is shown in a dialog and spoken aloud. The first shutter press freezes an
 * image and sets captured, and the second press crops and recognizes it. OcrTask reports through
 * OcrHandler, which calls onOcrResult, which calls translateText. TranslateCallback moves back to
 * the UI thread to show the outcome and stop the mask's scan animation. The captured flag and
 * capturedBitmap are shared by the shutter, gallery and back handlers and onActivityResult, and
 * resetCapture clears both.
 */
package com.cyredor.vellavio.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.tts.Speaker;
import com.cyredor.vellavio.utils.AppUtils;
import com.cyredor.vellavio.utils.ToastUtils;
import com.cyredor.vellavio.util.HttpRequest;
import com.cyredor.vellavio.util.OcrTask;
import com.cyredor.vellavio.util.RequestParams;
import com.cyredor.vellavio.data.AppConfig;
import com.cyredor.view.EditDialog;
import com.cyredor.view.MessageDialog;
import com.cyredor.view.ResultDialog;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraDictionaryActivity extends AppCompatActivity {

    private static final String TAG = CameraDictionaryActivity.class.getSimpleName();

    /**
     * Holds only weak references to the mask and activity, so messages still queued on this
     * handler do not keep either object reachable.
     */
    private static class OcrHandler extends Handler {
        private WeakReference<CameraDictionaryMask> maskRef;
        private WeakReference<CameraDictionaryActivity> activityRef;

        public OcrHandler(CameraDictionaryMask mask, CameraDictionaryActivity activity) {
            this.maskRef = new WeakReference<>(mask);
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            String ocrResult;
            // Message codes: 10000 starts the mask's scan animation, 10001 only logs, 10002
            // carries the OCR response string in obj and passes it to onOcrResult, and 10003 shows
            // a failure toast and stops the scan.
            switch (msg.what) {
                case 10000:
                    AppUtils.log("start up ocr request");
                    maskRef.get().startScan();
                    break;
                case 10001:
                    AppUtils.log("end ocr request");
                    break;
                case 10002:
                    AppUtils.log("ocr request success");
                    ocrResult = (String) msg.obj;
                    AppUtils.log(ocrResult);
                    activityRef.get().onOcrResult(ocrResult);
                    break;
                // This is the last case, so it needs no break before the end of the switch.
                case 10003:
                    AppUtils.log("ocr request error");
                    activityRef.get().showToast(activityRef.get().getString(R.string.error_ocr_failed));
                    maskRef.get().stopScan();
            }
            super.handleMessage(msg);
        }
    }

    /**
     * OkHttp calls these methods on its own worker thread, so every view or dialog change is
     * posted through runOnUiThread.
     */
    private class TranslateCallback implements Callback {
        @Override
        public void onFailure(Request call, IOException e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    if (isNetworkAvailable()) {
                        showToast(getString(R.string.web_error));
                    } else {
                        showToast(getString(R.string.error_server_error));
                    }
                    // stop scan
                    mask.stopScan();
                    dismissEditDialog();
                }
            });
        }

        @Override
        public void onResponse(Response response) {
            // The body is read here on the worker thread because string() performs I/O. Any read
            // failure is kept and rethrown inside the UI runnable, so it reaches the same handler
            // as other I/O errors.
            String bodyText = null;
            IOException readError = null;
            if (response.body() != null) {
                try {
                    bodyText = response.body().string();
                } catch (IOException e) {
                    readError = e;
                }
            }
            // Final copies are needed so the anonymous Runnable can capture the values.
            final String body = bodyText;
            final IOException error = readError;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        hideLoading();
                        // Rethrowing sends a body read failure to the outer IOException catch,
                        // which dismisses the edit dialog and shows web_error.
                        if (error != null) {
                            throw error;
                        }
                        // A null body produces no toast and leaves any edit dialog open; only the
                        // scan is stopped, below.
                        if (body != null) {
                            try {
                                String string = body;
                                JSONObject object = new JSONObject(string);
                                // The server marks success in field success. The translated text
                                // is in data.result.
                                if (object.optBoolean("success")) {
                                    // The translated text in data.result is also the string handed
                                    // to the Speaker.
                                    String msg = object.getJSONObject("data").optString("result");
                                    Map<String, String> data = new HashMap<>();
                                    // sourceText is the field set by translateText, so the dialog
                                    // pairs the text that was sent with its translation. These two
                                    // keys are the ones showResultDialog reads.
                                    data.put("chinese", sourceText);
                                    data.put("uyghur", msg);
                                    dismissEditDialog();
                                    showResultDialog(data);
                                    Speaker.getInstance(getApplicationContext())
                                            .speak(msg);
                                } else {
                                    showToast(getString(R.string.error_server_error));
                                    dismissEditDialog();
                                }
                            } catch (JSONException e) {
                                showToast(getString(R.string.error_parse));
                                dismissEditDialog();
                                e.printStackTrace();
                            }

                        }
                    } catch (IOException e) {
                        dismissEditDialog();
                        showToast(getString(R.string.web_error));
                        e.printStackTrace();
                    }
                    // Runs after every branch of the try, including the parse and read failures,
                    // so the scan animation ends whatever the server answered.
                    mask.stopScan();
                }
            });
        }
    }

    /**
     * preView is created in startPreView and replaced on each resume, so code must not keep a
     * reference to an older instance.
     */
    private CameraDictionaryPreView preView = null;
    private ImageView pictureView = null;
    /**
     * The overlay that supplies the clip region and draws the grid and scan animation.
     */
    private CameraDictionaryMask mask = null;

    private ImageButton shutterButton = null;
    private ImageButton galleryButton = null;

    private ImageView lightButton = null;
    private ImageButton backButton = null;

    private TextView titleView = null;
    private TextView statusView = null;
    private OcrTask ocrTask;

    /**
     * Tracks torch state; it is flipped only when turnOnTorch or turnOffTorch reports success.
     */
    private boolean flashOn = false;

    /**
     * The last text sent for translation. It fills the result dialog and prefills the edit dialog.
     */
    private String sourceText;
    private EditDialog editDialog;
    private ResultDialog resultDialog;
    private MessageDialog permissionDialog;

    private CameraDictionaryActivity.OcrHandler ocrHandler;

    /**
     * Scales the bitmap to the mask's display metrics, then crops to clipRegn before OCR. Each
     * axis is scaled independently: a 2000x1500 bitmap on a 1080x1920 screen uses factors 0.54 and
     * 1.28.
     */
    private void cropAndRecognize(Bitmap bitmap, RectF clipRegn) {
        Matrix matrix = new Matrix();
        matrix.postScale(((float) mask.getDisplayMetrics().widthPixels / bitmap.getWidth()), ((float) mask.getDisplayMetrics().heightPixels / bitmap.getHeight()));
        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        Bitmap clipedBitmap = scaledBitmap;
        AppUtils.log(String.format("Left:%f Top:%f Right:%f Bottom:%f", clipRegn.left, clipRegn.top, clipRegn.right, clipRegn.bottom));
        // If cropping throws, a toast is shown but clipedBitmap still holds the whole scaled
        // image, and that image is sent to OCR.
        try {
            clipedBitmap = AppUtils.cropBitmap(scaledBitmap, clipRegn);
        } catch (IllegalArgumentException exception) {
            showToast(getString(R.string.error_crop_failed));
        }
        if (clipedBitmap != null) {
            AppUtils.log(String.format("CropBitmapW:%d CropBitmapH:%d", clipedBitmap.getWidth(), clipedBitmap.getHeight()));
            // A new task is built for each recognition and run on a plain thread. Its results come
            // back through ocrHandler, which runs on the main thread.
            ocrTask = new OcrTask(ocrHandler,
                    getResources().getString(R.string.baidu_ocr_apikey),
                    getResources().getString(R.string.baidu_ocr_secretKey));
            String base64String = AppUtils.bitmapToBase64(clipedBitmap);
            ocrTask.setImageBase64(base64String);
            new Thread(ocrTask).start();
        }
    }

    /**
     * Sends content and til as request parameters; TranslateCallback handles both the reply and
     * any failure.
     */
    private void postTranslation(String sourceText, String languageIndex) {
        HttpRequest httpRequest = new HttpRequest();
        RequestParams requestParams = new RequestParams();
        requestParams.put("content", sourceText);
        requestParams.put("til", languageIndex);
        httpRequest.post(AppConfig.getInstance().getTranslationUrl(), requestParams, new CameraDictionaryActivity.TranslateCallback());
    }

    /**
     * The dialog instance is reused. If it is already added, this call changes nothing, so new
     * text is not shown until it is dismissed.
     */
    private void showResultDialog(Map<String, String> data) {
        if (resultDialog == null) {
            resultDialog = new ResultDialog();
        }
        if (data != null) {
            if (!resultDialog.isAdded()) {
                resultDialog.setOnEditClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showEditDialog();
                    }
                });
                resultDialog.setChineseText(data.get("chinese"));
                resultDialog.setUyghurText(data.get("uyghur"));
                resultDialog.show(getSupportFragmentManager(), "camera_dictionary_result_dialog");
            }
        } else {
            showToast(getString(R.string.error));
        }
    }

    /**
     * sourceText is assigned after the request is issued, but the callback reads it inside a UI
     * runnable. That runnable cannot run before this method returns on the UI thread, so it sees
     * the new value.
     */
    private void translateText(String text) {
        postTranslation(text, "2");
        sourceText = text;
        showLoading();
    }

    private void showToast(String msg) {
        ToastUtils.show(this, msg);
    }

    private boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns to live preview. With captured false, the next shutter press takes a picture instead
     * of recognizing, and the recycled gallery bitmap can no longer be chosen for cropping.
     */
    private void resetCapture() {
        captured = false;
        pictureView.setVisibility(View.INVISIBLE);
        if (capturedBitmap != null) {
            capturedBitmap.recycle();
            capturedBitmap = null;
        }
        if (preView != null) {
            preView.resumePreview();
        }
        mask.showGrid();
        galleryButton.setBackgroundResource(R.drawable.camera_dictionary_bitmap_style);
        shutterButton.setBackgroundResource(R.drawable.camera_dictionary_shutter_style);

        if (!hasCameraPermission()) {
            showToast(getString(R.string.error_camera_permission_is_not_granted));
        }
    }

    /**
     * Request code 1 is the value onActivityResult checks for.
     */
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 1);
    }

    /**
     * The dialog and its listener are created once. Confirming empty text only shows a toast.
     * Otherwise the result dialog closes and the text is retranslated, and the edit dialog stays
     * open until TranslateCallback dismisses it.
     */
    private void showEditDialog() {
        if (editDialog == null) {
            editDialog = new EditDialog();
            editDialog.setOnConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String editedText = editDialog.getText();
                    if (editedText == null || editedText.isEmpty()) {
                        showToast(getString(R.string.error_dictionary_translation_text_empty));
                    } else {
                        dismissResultDialog();
                        translateText(editedText);
                    }
                }
            });
        }
        editDialog.setText(sourceText);
        editDialog.show(getSupportFragmentManager(), "edit_dialog");
    }

    /**
     * Only shows the explanation message; no permission request is made here.
     */
    private void showPermissionRationale() {
        if (permissionDialog == null) {
            permissionDialog = new MessageDialog();
        }
        permissionDialog.setMessage(getString(R.string.dialogmessage_camera_permission));
        permissionDialog.show(getSupportFragmentManager(), "requst_permission_rationale_dialog");
    }

    private void dismissEditDialog() {
        // Dismisses only while the dialog is attached, so calls from callbacks when it was never
        // shown do nothing.
        if (editDialog != null && editDialog.isAdded()) {
            editDialog.dismiss();
        }
    }

    private void dismissResultDialog() {
        if (resultDialog != null && resultDialog.isAdded()) {
            resultDialog.dismiss();
        }
    }

    private void showLoading() {
    }

    private void hideLoading() {

    }

    /**
     * Called from onResume and after the permission is granted. A preview already at index 0 is
     * removed first, so only one stays in the layout. On the first call index 0 holds pictureView,
     * which is then pushed to index 1.
     */
    private void startPreView() {
        RelativeLayout root = (RelativeLayout) findViewById(R.id.framelayout_cameradictionaryactivity_screen);
        preView = new CameraDictionaryPreView(this);
        if (root != null) {
            if (root.getChildAt(0) instanceof CameraDictionaryPreView) {
                root.removeViewAt(0);
            }
            root.addView(preView, 0);
        }
    }

    // Joins the recognized words of the OCR response and sends them for translation
    public void onOcrResult(String resultString) {
        // Parses the OCR JSON, joins the recognized lines and starts translation; any failure ends
        // the scan with an error toast.
        try {
            JSONObject object = new JSONObject(resultString);
            // The OCR endpoint's answer: the recognised lines in data.result, one per line.
            String result = object.getJSONObject("data").getString("result");
            // Lines are joined with no separator, so "ab\ncd" becomes "abcd". A result of "\n"
            // splits to an empty array, because trailing empty strings are dropped, and takes the
            // failure branch like an empty result.
            String[] array = result.isEmpty() ? new String[0] : result.split("\n");
            int recogNum = array.length;
            // This local variable shadows the field; the field is set only in translateText.
            String sourceText = "";
            for (int i = 0; i < recogNum; i++) {
                sourceText += array[i];
            }

            if (recogNum > 0) {
                translateText(sourceText);
            } else {
                showToast(getResources().getString(R.string.error_ocr_failed));
                mask.stopScan();
            }
            AppUtils.log("识别文字:" + sourceText);

        } catch (Exception exception) {
            AppUtils.log(exception.getMessage());
            showToast(getResources().getString(R.string.error_ocr_failed));
            mask.stopScan();
        }
    }

    /**
     * Connected or connecting counts as available; with no active network the method returns
     * false.
     */
    boolean isNetworkAvailable() {
        boolean avaliable = false;

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            NetworkInfo.State state = networkInfo.getState();
            avaliable = (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING);
        }

        return avaliable;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the gallery request with code 1 is handled. A cancelled pick with null data is
        // ignored, and resultCode is not checked.
        if (data != null && requestCode == 1) {
            if (data.getData() != null || data.getExtras() != null) {
                // result recieved from gallery
                Uri uri = data.getData();
                if (uri != null) {
                    AppUtils.log("image from gallery uri :" + uri.getPath());
                    try {
                        // Keeping the gallery image in capturedBitmap makes the next shutter press
                        // crop this image instead of a preview frame. The view changes below
                        // mirror the shutter's capture branch.
                        capturedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                        pictureView.setImageBitmap(capturedBitmap);
                        pictureView.setVisibility(View.VISIBLE);
                        captured = true;
                        shutterButton.setBackgroundResource(R.drawable.camera_dictionary_translate_style);
                        galleryButton.setVisibility(View.VISIBLE);
                        mask.hideGrid();
                        galleryButton.setBackgroundResource(R.drawable.camera_dictionary_folder_style);
                    } catch (Exception exception) {
                        AppUtils.log(exception.getMessage());
                    }
                } else {
                    AppUtils.log("image from gallery data");
                }
            }
        }
    }

    /**
     * false means live preview, where the shutter captures. true means an image is held: the
     * shutter recognizes, and the gallery and back buttons reset.
     */
    private boolean captured = false;
    /**
     * Set only by a gallery pick. A camera capture leaves it null, and the preview's bitmap is
     * read when recognition starts.
     */
    private Bitmap capturedBitmap = null;

    @Override
    public void onBackPressed() {
        // Back first leaves the captured state and closes the screen only on a second press.
        if (captured) {
            resetCapture();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_camera_dictionary);

        // Request code 2 is matched in onRequestPermissionsResult. The toast below is shown
        // whether or not the rationale dialog appears.
        if (!hasCameraPermission()) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                showPermissionRationale();
            } else {
                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA }, 2);
            }
            showToast(getString(R.string.error_camera_permission_is_not_granted));
        }

        RelativeLayout root = (RelativeLayout) findViewById(R.id.framelayout_cameradictionaryactivity_screen);

        mask = new CameraDictionaryMask(this);
        pictureView = new ImageView(this);
        pictureView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        pictureView.setBackgroundColor(Color.BLACK);
        pictureView.setVisibility(View.INVISIBLE);

        // pictureView goes behind everything at index 0. Inserting the mask at index 2 requires
        // the inflated layout to already contribute at least one child, or addView would throw.
        root.addView(pictureView, 0);
        root.addView(mask, 2);

        // Created on the main thread, so its messages are handled on the UI thread. It must follow
        // the mask's creation because it stores a reference to it.
        ocrHandler = new CameraDictionaryActivity.OcrHandler(mask, this);

        lightButton = (ImageView) findViewById(R.id.imgbtn_cameradictionaryactivity_left);
        lightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hasCameraPermission()) {
                    if (!flashOn) {
                        if (preView.turnOnTorch()) {
                            flashOn = true;
                            view.setBackgroundResource(R.drawable.camera_dictionary_light_on_style);
                        }
                    } else {
                        if (preView.turnOffTorch()) {
                            flashOn = false;
                            view.setBackgroundResource(R.drawable.camera_dictionary_light_off_style);
                        }
                    }
                } else {
                    showToast(getString(R.string.error_camera_permission_is_not_granted));
                }
            }
        });

        backButton = (ImageButton) findViewById(R.id.imgbtn_cameradictionaryactivity_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        shutterButton = (ImageButton) findViewById(R.id.imgbtn_cameradictionaryactivity_middle);
        shutterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first press freezes the picture and swaps the button styles; any later
                // press, until reset, runs recognition.
                if (!captured) {
                    if (hasCameraPermission()) {
                        captured = true;
                        view.setBackgroundResource(R.drawable.camera_dictionary_translate_style);
                        preView.takePicture();
                        galleryButton.setVisibility(View.VISIBLE);
                        mask.hideGrid();
                        galleryButton.setBackgroundResource(R.drawable.camera_dictionary_folder_style);
                    } else {
                        showToast(getString(R.string.error_camera_permission_is_not_granted));
                    }
                } else {
                    // A null clip region means the press does nothing.
                    RectF rectF = mask.getClipRegn();
                    if (rectF != null) {
                        // A gallery image takes precedence over the camera preview's frame.
                        if (capturedBitmap != null) {
                            cropAndRecognize(capturedBitmap, rectF);
                        } else if (hasCameraPermission()) {
                            Bitmap bitmap = preView.getBitmap();
                            if (bitmap != null) {
                                cropAndRecognize(bitmap, rectF);
                            }
                        } else {
                            showToast(getString(R.string.error_camera_permission_is_not_granted));
                        }

                    }
                }
            }
        });

        galleryButton = (ImageButton) findViewById(R.id.imgbtn_cameradictionaryactivity_right);
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Once an image is held, this button acts as reset instead of opening the gallery.
                if (captured) {
                    resetCapture();
                } else {
                    AppUtils.log("打开本地相册");
                    openGallery();
                }
            }
        });

        titleView = (TextView) findViewById(R.id.txtv_cameradictionaryactivity_title);
        titleView.setTypeface(AppUtils.getTypeface(this));
        titleView.setText(getResources().getString(R.string.activity_camera_dictionary_screen_title));

        statusView = (TextView) findViewById(R.id.txtv_cameradictionaryactivity_status);
        statusView.setTypeface(AppUtils.getTypeface(this));
        statusView.setText(getResources().getString(R.string.activity_camera_dictionary_screen_status));

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any translation being spoken when the screen leaves the foreground.
        Speaker.getInstance(this).stop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2) {
            // Only CAMERA was requested, so index 0 holds its result.
            if (permissions.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startPreView();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The preview is rebuilt on every resume while permission is held.
        if (hasCameraPermission()) {
            startPreView();
        }
    }
}
