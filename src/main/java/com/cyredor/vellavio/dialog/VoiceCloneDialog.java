/*
 * A dialog where the user records a voice sample and uploads it to create a voice clone; tabs
 * choose whether the reference text to read aloud is fetched with "zh" or "ug". initView builds
 * the tabs and starts on tab 1, and each tab change fetches that language's reference text and
 * stops any recording. A tap on the record area first requires a stored agreement flag, then
 * toggles the shared AudioRecorder between recording and stopped. Stopping uploads the WAV file
 * and reports the upload's progress to the CloneListener. The static cloneData caches the current
 * clone's info; fetchCloneInfo fills it, and it is refetched after each successful upload.
 */
package com.cyredor.vellavio.dialog;

import audio.AudioRecorder;
import audio.RecordFiles;

import android.Manifest;
import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseActivity;
import com.cyredor.vellavio.bean.AudioCloneData;
import com.cyredor.vellavio.bean.TabEntity;
import com.cyredor.vellavio.utils.AppConfig;
import com.cyredor.vellavio.utils.ClickUtils;
import com.cyredor.vellavio.utils.PermissionUtils;
import com.cyredor.vellavio.utils.PrefsManager;
import com.cyredor.vellavio.view.SoundWave;
import com.cyredor.vellavio.view.UGTabLayout;
import com.cyredor.vellavio.view.UIText;

import app.network.XutilsHttpClient;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

public class VoiceCloneDialog extends BaseDialog {
    /**
     * The shared recorder from AudioRecorder.getInstance(); its status decides whether a tap
     * starts or stops recording.
     */
    AudioRecorder player;
    /**
     * Static, so it outlives the dialog. It is null when nothing has been loaded, or when the
     * server returned an empty clone_obj.
     */
    public static AudioCloneData cloneData;
    /**
     * Optional; every call site checks it for null.
     */
    public CloneListener listener;
    private UIText tipText;
    ImageView recordIcon;
    SoundWave soundWave;

    public VoiceCloneDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Loads the current clone info at most once: it returns early when cloneData is already set or
     * when AppConfig.accessToken is empty, and nothing retries it after a network or HTTP error.
     */
    public static void fetchCloneInfo() {
        if (cloneData != null || AppConfig.accessToken.isEmpty()) {
            return;
        }
        XutilsHttpClient.getInstance().request("https://uc.edu.vellavio.cn/api/clone/clone_info", null, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onSuccess2(String result) {
                try {
                    JSONObject root = new JSONObject(result);
                    JSONObject cloneObj = root.getJSONObject("clone_obj");
                    // An empty clone_obj leaves cloneData null, so a later call to fetchCloneInfo
                    // sends the request again.
                    if (cloneObj.length() > 0) {
                        String cloneKey = cloneObj.getString("clone_key");
                        String audioUrl = cloneObj.getString("audio_url");
                        String referenceText = cloneObj.getString("reference_text");
                        cloneData = new AudioCloneData();
                        cloneData.setAudio_url(audioUrl);
                        cloneData.setClone_key(cloneKey);
                        cloneData.setReference_text(referenceText);
                    }
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onNoNetwork() {
            }

            @Override
            public void onHttpError(HttpException ex) {
            }
        });
    }

    @Override
    public void initView() {
        this.setCanceledOnTouchOutside(true);
        this.player = AudioRecorder.getInstance();
        UGTabLayout tabLayout = this.findViewById(R.id.tabLayout);
        this.soundWave = this.findViewById(R.id.sound_wave);
        this.tipText = this.findViewById(R.id.reference_tip);
        this.recordIcon = this.findViewById(R.id.record_icon);
        this.recordIcon.setImageResource(R.drawable.icon_circle);
        this.soundWave.setInitialRadius(50f);
        this.soundWave.setDuration(2500);
        this.soundWave.setStyle(Paint.Style.FILL);
        this.soundWave.setColor(ContextCompat.getColor(App.getAppContext(), R.color.font_light_green));
        this.soundWave.setSpeed(1000);
        this.soundWave.setInterpolator(null);
        // buildTabs puts the Chinese label first, so position 0 maps to "zh" and position 1 maps
        // to "ug" below.
        tabLayout.setTabData(buildTabs());
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                if (position == 0) {
                    loadReferenceText("zh");
                } else {
                    loadReferenceText("ug");
                }
                // Switching tabs discards the recording in progress: the wave stops, the recorder
                // stops and the icon returns to the idle circle, with no upload.
                VoiceCloneDialog.this.soundWave.stop();
                VoiceCloneDialog.this.player.stopRecord();
                VoiceCloneDialog.this.recordIcon.setImageResource(R.drawable.icon_circle);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        // The dialog starts on tab 1, and the matching "ug" text is loaded directly on the next
        // line.
        tabLayout.setCurrentTab(1);
        this.loadReferenceText("ug");
        this.findViewById(R.id.record_layout).setOnClickListener(this::onRecordClick);
    }

    private void onRecordClick(View view) {
        // Without the stored agreement, the tap only shows the service dialog. Agreeing saves the
        // flag but does not start recording, so a second tap is needed.
        boolean agreement = (boolean) PrefsManager.getInstance(App.getAppContext()).get("music_agreement", false);
        if (!agreement) {
            AudioServiceDialog serviceDialog = new AudioServiceDialog(this.getContext());
            serviceDialog.setHighlightStyle(false);
            serviceDialog.show();
            serviceDialog.findViewById(R.id.agree_btn).setOnClickListener(v -> {
                serviceDialog.dismiss();
                PrefsManager.getInstance(App.getAppContext()).put("music_agreement", true);
            });
            serviceDialog.findViewById(R.id.cancel_btn).setOnClickListener(v -> serviceDialog.dismiss());
            return;
        }

        // Returns without acting whenever ClickUtils.isFastClick reports true.
        if (ClickUtils.isFastClick()) {
            return;
        }

        // Not recording yet: ask for the microphone and start; otherwise stop and upload the recording
        if (this.player.getStatus().equals(AudioRecorder.RecordStatus.STATUS_NO_READY) || player.getStatus().equals(AudioRecorder.RecordStatus.STATUS_STOP)) {
            // Recording starts only inside onGranted; a denial leaves the recorder, wave and icon
            // unchanged. The frame callback passed to startRecord does nothing.
            PermissionUtils.requestPermission(BaseActivity.getCurrentActivity(), Manifest.permission.RECORD_AUDIO, "\u0626\u0627\u06cb\u0627\u0632 \u0643\u0649\u0644\u0648\u0646\u0644\u0627\u0634\n\u8bed\u97f3\u514b\u9686", "\u0626\u0627\u06cb\u0627\u0632 \u067e\u06d5\u0631\u0649\u0642\u0644\u06d5\u0646\u062f\u06c8\u0631\u06c8\u0634 \u0626\u06c8\u0686\u06c8\u0646 \u0645\u0649\u0643\u0631\u0648\u0641\u0648\u0646 \u06be\u0648\u0642\u0648\u0642\u0649\u0646\u0649 \u0628\u06d0\u0631\u0649\u06ad\n\u4e3a\u4e86\u8bed\u97f3\u8bc6\u522b\uff0c\u8bf7\u6388\u6743\u5f55\u97f3\u6743\u9650", new PermissionUtils.PermissionCallback() {
                @Override
                public void onGranted(Context context) {
                    VoiceCloneDialog.this.soundWave.start();
                    VoiceCloneDialog.this.recordIcon.setImageResource(R.drawable.record_stop_icon);
                    VoiceCloneDialog.this.player.startRecord((previewData, dataLength, frameSize, totalFrames, remainingSamples) -> {
                    });
                }

                @Override
                public void onDenied(Context context) {

                }
            });
        } else {
            this.soundWave.stop();
            this.player.stopRecord();
            this.recordIcon.setImageResource(R.drawable.icon_circle);
            // Listener order: onUploadStart fires before the request is sent, onUploadSuccess
            // fires only on success, and onUploadFinish fires from onFinish.
            if (this.listener != null)
                this.listener.onUploadStart();
            HashMap<String, File> fileMap = new HashMap<>();
            File cloneFile = new File(RecordFiles.getWavPath(this.player.getFileName()));
            fileMap.put("audio", cloneFile);
            XutilsHttpClient.getInstance().upload("https://uc.edu.vellavio.cn/api/clone/create", null, fileMap, new XutilsHttpClient.RequestCallback() {
                @Override
                public void onSuccess2(String result) {
                    // The dialog is dismissed before the cache refresh; fetchCloneInfo is static
                    // and does not use this dialog.
                    VoiceCloneDialog.this.dismiss();
                    // After a successful upload the cached clone info is cleared and requested
                    // again, so the new clone replaces any earlier one.
                    VoiceCloneDialog.cloneData = null;
                    VoiceCloneDialog.fetchCloneInfo();
                    // audio_clone_user is set only on success. Network and HTTP errors leave both
                    // this flag and cloneData unchanged.
                    PrefsManager.getInstance(App.getAppContext()).put("audio_clone_user", true);
                    if (VoiceCloneDialog.this.listener != null)
                        VoiceCloneDialog.this.listener.onUploadSuccess();
                }

                @Override
                public void onFinish() {
                    if (VoiceCloneDialog.this.listener != null)
                        VoiceCloneDialog.this.listener.onUploadFinish();
                }

                @Override
                public void onNoNetwork() {
                }

                @Override
                public void onHttpError(HttpException ex) {
                }
            });
        }
    }

    private void loadReferenceText(String language) {
        // Sends the language as the "lang" parameter and writes the reply's reference_text into
        // tipText. On network or HTTP errors tipText keeps its previous text.
        HashMap<String, String> params = new HashMap<>();
        params.put("lang", language);
        XutilsHttpClient.getInstance().request("https://uc.edu.vellavio.cn/api/clone/reference_text", params, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onSuccess2(String result) {
                try {
                    JSONObject root = new JSONObject(result);
                    tipText.setText(root.getString("reference_text"));
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onNoNetwork() {

            }

            @Override
            public void onHttpError(HttpException ex) {

            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A recording still running when the dialog closes is stopped so the microphone is released.
        if (this.player != null && !this.player.getStatus().equals(AudioRecorder.RecordStatus.STATUS_NO_READY) && !this.player.getStatus().equals(AudioRecorder.RecordStatus.STATUS_STOP)) {
            this.soundWave.stop();
            this.player.stopRecord();
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_voice_clone;
    }

    private ArrayList<CustomTabEntity> buildTabs() {
        // The list order sets the tab positions that onTabSelect relies on: index 0 is the Chinese
        // label, index 1 is the second label.
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        tabEntities.add(new TabEntity("中文"));
        tabEntities.add(new TabEntity("\u0626\u06c7\u064a\u063a\u06c7\u0631\u0686\u06d5"));
        return tabEntities;
    }

    public void setListener(CloneListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the upload that a stop tap starts; onUploadStart runs before the request is
     * sent.
     */
    public interface CloneListener {
        void onUploadFinish();

        void onUploadSuccess();

        void onUploadStart();
    }
}
