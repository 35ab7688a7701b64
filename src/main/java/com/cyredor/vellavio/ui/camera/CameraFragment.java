/*
 * Lets the user take a photo with the back camera or pick one image from the gallery, shows it in
 * a crop view, and sends the cropped bitmap for text recognition. stateUi switches the screen
 * between two layouts: the live camera layout, and the crop layout that a saved photo or a picked
 * image opens. Each recognition button sets isTranslation before the upload, and the upload
 * callback reads it. It then either returns the text at once or first shows it in an editable
 * dialog. Both paths end in setResult, which hands the text back under the key "content" and
 * closes the fragment.
 */
package com.cyredor.vellavio.ui.camera;

import android.app.Activity;
import android.content.ContentUris;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.dialog.BlankDialog;
import com.cyredor.vellavio.utils.BitmapUtils;
import com.cyredor.vellavio.utils.ClickUtils;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.cyredor.vellavio.utils.ThreadUtils;
import com.cyredor.vellavio.view.ScannerBarView;
import com.cyredor.vellavio.view.UIEdt;
import com.cyredor.vellavio.view.UIText;
import com.zensatra.lib.FocusImageView;
import com.zensatra.lib.core.CameraView;
import com.zensatra.lib.core.CameraParam;
import com.zensatra.lib.core.RegionListener;
import com.zensatra.lib.core.SavedCallback;
import com.hjq.permissions.XXPermissions;
import com.linchaolong.android.imagepicker.cropper.CropImageView;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.network.XutilsHttpClient;
import com.cyredor.vellavio.receiver.NetworkState;
import com.cyredor.vellavio.utils.PermissionRequest;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class CameraFragment extends BaseFragment {

    /**
     * Values for stateUi; any value other than TYPE_UI_CAMERA shows the crop layout.
     */
    private static final int TYPE_UI_CAMERA = 0;
    private static final int TYPE_UI_CROP = 1;

    @ViewInject(R.id.camera_lty)
    RelativeLayout cameraLty;
    @ViewInject(R.id.crop_lyt)
    RelativeLayout cropLyt;
    @ViewInject(R.id.camera_view)
    CameraView camera_view;
    @ViewInject(R.id.scanner_view)
    ScannerBarView scanner_view;
    @ViewInject(R.id.focus_view)
    FocusImageView focus_view;
    @ViewInject(R.id.jianqie)
    UIText jianqie;
    @ViewInject(R.id.edit_tv)
    UIText editTv;
    @ViewInject(R.id.show_img)
    CropImageView showImg;
    @ViewInject(R.id.flash_iv)
    ImageView flashIv;

    /**
     * Set by the button that starts recognition: true for jianqie, which returns the text
     * directly, and false for edit_tv, which opens the editor dialog first. Both buttons stay
     * disabled while a request runs, so the value cannot change before the reply arrives.
     */
    private boolean isTranslation;

    /**
     * The arguments bundle is empty, and nothing in this class reads from it.
     */
    public static CameraFragment newInstance() {
        Bundle args = new Bundle();
        CameraFragment fragment = new CameraFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.app_fragment_camera;
    }

    @Override
    public void initView() {
        // Camera set-up waits for the permission. On denial the fragment closes first, and half a
        // second later a toast is shown and the app settings screen is opened.
        if (!XXPermissions.isGranted(App.getAppContext(), "android.permission.CAMERA")) {
            new PermissionRequest().with(_mActivity).onGranted(() -> initCamera()).onDenied(data -> {
                pop();
                ThreadUtils.runOnMainThreadDelayed(() -> {
                    showToast("需要相机权限才能使用拍照功能");
                    PermissionRequest.openAppSettings(_mActivity);
                }, 500);
            }).request("android.permission.CAMERA", "\u0631\u06d5\u0633\u0649\u0645 \u062a\u06d5\u0631\u062c\u0649\u0645\u06d5\n\u56fe\u7247\u7ffb\u8bd1", "\u0626\u0627\u067e\u0649\u0631\u0627\u062a \u0626\u0649\u0634\u0644\u0649\u062a\u0649\u0634 \u0626\u06c8\u0686\u06c8\u0646 \u0643\u0627\u0645\u06d0\u0631\u0627 \u06be\u0648\u0642\u06c7\u0642\u0649\u0646\u0649 \u0628\u06d0\u0631\u0649\u06ad\n\u4e3a\u4e86\u56fe\u7247\u8bc6\u522b\u4e0e\u5904\u7406\u56fe\u7247\uff0c\u8bf7\u6388\u6743\u76f8\u673a\u6743\u9650");
        } else {
            initCamera();
        }
    }

    private void initCamera() {
        try {
            // If initCamera throws, the message is shown, the fragment closes and none of the
            // listeners below are attached.
            stateUi(TYPE_UI_CAMERA);
            camera_view.initCamera(new CameraParam.Builder(CameraParam.LENS_FACING_BACK).build(), this);
        } catch (Exception e) {
            showToast("相机初始化失败: " + e.getMessage());
            pop();
            return;
        }
        // Focus callbacks drive the overlay: each new rectangle is passed to startFocus with its
        // coordinates, and the enabled flag selects focusSuccess or focusFailed.
        camera_view.setOnFocusListener(new RegionListener() {
            @Override
            public void onEnabledChanged(boolean enabled) {
                if (enabled) {
                    focus_view.focusSuccess();
                } else {
                    focus_view.focusFailed();
                }
            }

            @Override
            public void onRectChanged(float l, float t, float r, float b) {
                focus_view.startFocus(l, t, r, b);
            }
        });
        // Each saved photo is loaded into the crop view and the screen switches to the crop
        // layout, the same path a picked gallery image takes.
        camera_view.setOnCameraListener(new SavedCallback() {
            @Override
            public void onSaved(Uri fileUri) {
                showImg.setImageUriAsync(fileUri);
                stateUi(TYPE_UI_CROP);
            }
        });
        // Analysis frames and face results are not used here
        camera_view.setOnImgAnalysisListener((image, rotationDegrees) -> {
        });
        camera_view.setOnCameraFaceListener(detected -> {
        });
    }

    @Override
    public void onNetConnected(NetworkState state) {

    }

    @Override
    public void onNetDisconnected() {

    }

    @Event({R.id.edit_tv, R.id.flash_iv, R.id.rotate_iv, R.id.jianqie, R.id.jianqie_lyt, R.id.cancel_tv, R.id.complete_tv, R.id.top_bar_iv_left})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.edit_tv:
                // The fast-click guard drops repeated taps, and a null cropped image leaves the
                // tap without effect.
                if (!ClickUtils.isFastClick()) {
                    isTranslation = false;
                    if (showImg.getCroppedImage() != null) {
                        init_ocr(showImg.getCroppedImage());
                    }
                }
                break;

            case R.id.flash_iv:
                // Toggles by reading the current flash mode: FLASH_OFF turns the flash on, any
                // other mode turns it off, and the icon is swapped to match.
                if (camera_view.getCameraParam().getFlashMode() == CameraParam.FLASH_OFF) {
                    flashIv.setImageResource(R.mipmap.flashon_icon);
                    camera_view.openFlash();
                } else {
                    flashIv.setImageResource(R.mipmap.flashoff_icon);
                    camera_view.closeFlash();
                }
                break;
            case R.id.rotate_iv:
                showImg.k(90);
                break;
            case R.id.jianqie:
                if (!ClickUtils.isFastClick()) {
                    isTranslation = true;
                    if (showImg.getCroppedImage() != null) {
                        init_ocr(showImg.getCroppedImage());
                    }
                }
                break;
            case R.id.jianqie_lyt:
                // The photo comes back asynchronously through the SavedCallback set in initCamera.
                camera_view.takePhoto();
                break;

            case R.id.cancel_tv:
                // Discards the loaded image view state by returning to the live camera layout.
                stateUi(TYPE_UI_CAMERA);
                break;
            case R.id.complete_tv:
                // complete_tv opens the gallery picker, and the picked image enters the same crop
                // layout.
                openImagePicker();
                break;
            case R.id.top_bar_iv_left:
                pop();
                break;
            default:
                break;
        }
    }

    private void openImagePicker() {
        String mediaPermission;
        // Android 13 (API 33, TIRAMISU) introduced READ_MEDIA_IMAGES for image access; older
        // versions use READ_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mediaPermission = "android.permission.READ_MEDIA_IMAGES";
        } else {
            mediaPermission = "android.permission.READ_EXTERNAL_STORAGE";
        }
        if (!XXPermissions.isGranted(App.getAppContext(), mediaPermission)) {
            // Unlike the camera request, a denial here only opens the app settings and keeps the
            // fragment open.
            new PermissionRequest().with(_mActivity).onGranted(this::launchImagePickerByVersion).onDenied(data -> PermissionRequest.openAppSettings(_mActivity)).request(mediaPermission, "\u0631\u06d5\u0633\u0649\u0645 \u062a\u06d5\u0631\u062c\u0649\u0645\u06d5\n\u56fe\u7247\u7ffb\u8bd1", "\u0631\u06d5\u0633\u0649\u0645 \u062a\u0627\u0644\u0644\u0627\u0634 \u0626\u06c8\u0686\u06c8\u0646 \u06be\u0648\u0642\u06c7\u0642 \u0628\u06d0\u0631\u0649\u06ad.\n\u4e3a\u56fe\u7247\u7ffb\u8bd1\u9700\u8bbf\u95ee\u7167\u7247\uff0c\u6211\u4eec\u4e0d\u4f1a\u6536\u96c6\u6216\u4e0a\u4f20\u60a8\u7684\u56fe\u7247\u3002");
        } else {
            launchImagePickerByVersion();
        }
    }

    private void launchImagePickerByVersion() {
        Activity activity = _mActivity;
        PictureSelector.create(activity)
                .openSystemGallery(SelectMimeType.ofImage())
                .setSelectionMode(SelectModeConfig.SINGLE)
                .forSystemResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // A null or empty result changes nothing.
                        if (result == null || result.isEmpty()) {
                            return;
                        }
                        LocalMedia media = result.get(0);
                        Uri uri = null;
                        // A MediaStore content URI built from the media id is preferred; for
                        // example, id 42 gives the external images URI with 42 appended. Ids of
                        // zero or less fall back to the file path, which is used only if the file
                        // exists. If neither gives a URI, the pick is ignored.
                        if (media.getId() > 0) {
                            uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, media.getId());
                        }
                        if (uri == null) {
                            String path = media.getPath();
                            if (path != null && new File(path).exists()) {
                                uri = Uri.fromFile(new File(path));
                            }
                        }
                        if (uri != null) {
                            showImg.setImageUriAsync(uri);
                            stateUi(TYPE_UI_CROP);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Both states stop and hide the scanner first. For the crop layout, leaving camera mode is
     * posted to cropLyt, so it runs on a later pass of the main thread, after this visibility
     * change.
     */
    private void stateUi(int type) {
        scanner_view.setVisibility(View.INVISIBLE);
        scanner_view.stopScan();
        if (type == TYPE_UI_CAMERA) {
            cameraLty.setVisibility(View.VISIBLE);
            cropLyt.setVisibility(View.INVISIBLE);
            _mActivity.enterCameraMode();
        } else {
            cameraLty.setVisibility(View.INVISIBLE);
            cropLyt.setVisibility(View.VISIBLE);
            cropLyt.post(() -> _mActivity.exitCameraMode());
        }
    }

    /**
     * Every recognition writes to the same crop_pic.jpg in the save directory, overwriting the
     * last one. When saving fails, no request is made.
     */
    public void init_ocr(Bitmap mBitmap) {
        String savePath = GeneralUtils.getSaveDir(getContext()) + File.separator + "crop_pic.jpg";
        if (BitmapUtils.saveBitmapToFile(mBitmap, savePath)) {
            cameraImageRequest(savePath);
        }
    }

    /**
     * The scanner animation runs and both recognition buttons are disabled until onFinish restores
     * them. The file is sent under the form field "image".
     */
    private void cameraImageRequest(final String path) {
        scanner_view.setVisibility(View.VISIBLE);
        scanner_view.startScan();
        editTv.setEnabled(false);
        jianqie.setEnabled(false);

        Map<String, File> fileMap = new HashMap<>();
        fileMap.put("image", new File(path));
        XutilsHttpClient.getInstance().uploadFiles("https://backend.example/api/v2/ocr/zh-en", null, fileMap, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onSuccess2(String result) {
                // The reply can arrive after the fragment has left its host; in that case no view
                // is touched and nothing is popped.
                if (!isAdded() || isDetached()) {
                    return;
                }
                try {
                    // Expects a body whose data object holds the text under result, as in
                    // {"data":{"result":"..."}}. A missing key or bad JSON throws JSONException,
                    // which is only logged, and the user stays on the crop screen.
                    JSONObject objects = new JSONObject(result).getJSONObject("data");
                    String srcContent = objects.getString("result");
                    if (isTranslation) {
                        setResult(srcContent);
                    } else {
                        initEditorDialog(srcContent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNoNetwork() {
            }

            @Override
            public void onHttpError(HttpException ex) {
            }

            @Override
            public void onFinish() {
                // Reverses what cameraImageRequest set up; this is the only place in the class
                // where the two buttons are enabled again.
                scanner_view.setVisibility(View.INVISIBLE);
                scanner_view.stopScan();
                editTv.setEnabled(true);
                jianqie.setEnabled(true);
            }
        });
    }

    private void initEditorDialog(String srcContent) {
        // Hides the scanner before the dialog opens over the crop layout.
        scanner_view.setVisibility(View.INVISIBLE);
        scanner_view.stopScan();
        BlankDialog blankDialog = new BlankDialog(_mActivity);
        blankDialog.show();
        // Inside the dialog, R.id.edit_tv resolves to its editable field, not to the fragment's
        // button with the same id.
        UIEdt edt = blankDialog.findViewById(R.id.edit_tv);
        edt.setText(srcContent);
        // Puts the cursor at the end of the recognized text.
        edt.setSelection(srcContent.length());
        edt.requestFocus();

        blankDialog.findViewById(R.id.crop_confirm_tv).setOnClickListener(v -> {
            // Empty text keeps the dialog open and shows a prompt. Otherwise the edited text, not
            // the recognized original, is returned.
            if (!edt.getText().toString().isEmpty()) {
                blankDialog.dismiss();
                setResult(edt.getText().toString());
            } else {
                showToast(getResources().getString(R.string.input_prompt));
            }
        });
        blankDialog.findViewById(R.id.crop_cancel_tv).setOnClickListener(v -> blankDialog.dismiss());

        // Hides the soft keyboard on every dismissal, whether by confirm or by cancel.
        blankDialog.setOnDismissListener(dialog -> hideSoftInput());
    }

    /**
     * Returns the text with RESULT_OK under the key "content", then closes this fragment.
     */
    private void setResult(String srcContent) {
        Bundle bundle = new Bundle();
        bundle.putString("content", srcContent);
        setFragmentResult(RESULT_OK, bundle);
        pop();
    }

    @Override
    public boolean onBackPressedSupport() {
        // Back on the crop layout returns to the camera instead of leaving; on the camera layout
        // the default back handling applies.
        if (cropLyt.getVisibility() == View.VISIBLE) {
            stateUi(TYPE_UI_CAMERA);
            return true;
        }
        return super.onBackPressedSupport();
    }

    @Override
    public void onDestroy() {
        // Stops the scanner and releases the camera before the fragment itself is destroyed.
        scanner_view.setVisibility(View.INVISIBLE);
        scanner_view.stopScan();
        camera_view.release();
        super.onDestroy();
    }

    /**
     * Camera mode on the activity follows the fragment's visibility: it is left on pause and
     * entered again on resume, in addition to the switches made by stateUi.
     */
    @Override
    public void onPause() {
        super.onPause();
        _mActivity.exitCameraMode();
    }

    @Override
    public void onResume() {
        super.onResume();
        _mActivity.enterCameraMode();
    }
}
