/*
 * Guides the user through reading a series of sentences aloud to train a voice model. After the
 * enter animation it fetches the sentences for product_id and total, then shows them one at a time
 * with a count and progress bar. Each tap on the mic either starts recording, after the microphone
 * permission, or stops and uploads the WAV for the current sentence. A 200 reply moves to the next
 * sentence, and after more than three failed uploads a tap skips the sentence instead. Once
 * contentIndex passes totalCount, updateContent posts the training start request and then either
 * shows a success dialog or returns RESULT_OK and pops.
 */
package com.cyredor.vellavio.ui.learning.music_clone;

import audio.AudioDataCallback;
import audio.AudioRecorder;
import audio.RecordFiles;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.bean.SoundContentData;
import com.cyredor.vellavio.dialog.EmptyDialog;
import com.cyredor.vellavio.dialog.PersistentDialog;
import com.cyredor.vellavio.utils.AppConfig;
import com.cyredor.vellavio.utils.ClickThrottle;
import com.cyredor.vellavio.utils.ExtKt;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.cyredor.vellavio.utils.PermissionUtils;
import com.cyredor.vellavio.utils.SpanHelper;
import com.cyredor.vellavio.utils.ThreadUtils;
import com.cyredor.vellavio.view.SoundWave;
import com.cyredor.vellavio.view.UIText;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.network.GsonUtils;
import app.network.XutilsHttpClient;

import com.cyredor.vellavio.language.LocaleUtils;

import com.cyredor.vellavio.receiver.NetworkState;
import com.cyredor.vellavio.receiver.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SoundCloneFragment extends BaseFragment {

    @ViewInject(R.id.contentTv)
    UIText contentTv;
    @ViewInject(R.id.indexTv)
    UIText indexTv;
    @ViewInject(R.id.circleView)
    SoundWave circleView;
    @ViewInject(R.id.progressBar)
    ProgressBar progressBar;
    @ViewInject(R.id.stateTv)
    UIText stateTv;
    @ViewInject(R.id.audioStateIv)
    ImageView audioStateIv;
    /**
     * Both come from the arguments; both are sent when the sentence list is fetched, and
     * product_id is also sent to start training.
     */
    private int product_id;
    private int total;
    /**
     * The 1-based number of the shown sentence, so the list index is contentIndex - 1; the value
     * totalCount + 1 means every sentence is done.
     */
    private int contentIndex = 1;
    /**
     * Taken from the server's total rather than the list size; updateContent reads entry
     * totalCount - 1 at the last step, so the list must hold at least totalCount entries.
     */
    private int totalCount;
    private List<SoundContentData.ListBean> contentList;
    /**
     * The shared recorder instance from AudioRecorder.getInstance, set in initView.
     */
    private AudioRecorder recorder;
    /**
     * Counts failed uploads for the current sentence; updateContent resets it to 0 whenever a new
     * sentence is shown.
     */
    private int errorCount;

    @Event(value = {R.id.audioStateIv, R.id.stateTv}, type = View.OnClickListener.class)
    private void click(View v) {
        // The skip path advances without uploading and is not throttled.
        if (isNext()) {
            contentIndex++;
            updateContent();
        } else {
            // Throttling applies only to the record and upload path below.
            if (ClickThrottle.isThrottled()) {
                return;
            }
            // Every sentence is done, so the tap retries the training start instead of recording.
            if (contentList != null && contentIndex > totalCount) {
                updateContent();
                return;
            }
            // A recorder that is not ready or stopped counts as idle, so the tap starts recording;
            // any other status counts as recording, so the tap stops and uploads.
            if (recorder.getStatus().equals(AudioRecorder.RecordStatus.STATUS_NO_READY) || recorder.getStatus().equals(AudioRecorder.RecordStatus.STATUS_STOP)) {
                PermissionUtils.requestPermission(_mActivity, Manifest.permission.RECORD_AUDIO, "ئاۋاز كىلونلاش\n声音克隆", "ئاۋاز پەرىقلەندۈرۈش ئۈچۈن مىكروفون ھوقوقىنى بېرىڭ\n为了语音识别，请授权录音权限", new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onGranted(Context context) {
                        // The recording UI changes only after permission is granted; stateTv stays
                        // hidden until the upload's onFinish shows it again.
                        circleView.start();
                        stateTv.setVisibility(View.INVISIBLE);
                        audioStateIv.setImageResource(R.drawable.ic_stop);
                        // The audio buffers are not used here; the upload later reads the WAV file
                        // named by recorder.getFileName().
                        recorder.startRecord(new AudioDataCallback() {
                            @Override
                            public void onAudioData(short[] record_buffer, int bufferReadResult, int fileIndex, int channelConfiguration, int audioSource) {

                            }
                        });
                    }

                    @Override
                    public void onDenied(Context context) {

                    }
                });

            } else {
                circleView.stop();
                recorder.stopRecord();
                // The id of the sentence just read, sent as the content_id query parameter.
                int contentId = contentList.get(contentIndex - 1).getId();
                HashMap<String, File> map = new HashMap<>();
                map.put("file", new File(RecordFiles.getWavPath(recorder.getFileName())));
                showSoundLoading();
                upLoadFile("https://voicelab.example/api/content/read", map, contentId, new XutilsHttpClient.RequestCallback() {
                    @Override
                    public void onSuccess2(String result) {
                        try {
                            JSONObject json = new JSONObject(result);
                            switch (json.getInt("code")) {
                                case 200:
                                    // Only code 200 advances; any other code leaves contentIndex
                                    // unchanged, so the same sentence is recorded again.
                                    contentIndex++;
                                    updateContent();
                                    break;
                                default:
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onHttpError(HttpException ex) {
                        // The first three failures keep the start icon; the fourth makes
                        // errorCount 4, which is more than 3, so the icon and label switch to Next
                        // and the following tap skips.
                        errorCount++;
                        if (isNext()) {
                            audioStateIv.setImageResource(R.drawable.ic_error_blue);
                            stateTv.setText(getResources().getString(R.string.next));
                        } else {
                            audioStateIv.setImageResource(R.drawable.ic_sound_clone_start);
                        }
                        try {
                            // The error body is expected to be JSON with a "detail" field, which
                            // is shown in the auto-closing dialog; a body that does not parse
                            // shows no dialog.
                            JSONObject json = new JSONObject(ex.getResult());
                            String message = json.getString("detail");
                            createErrorDialog(message);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNoNetwork() {

                    }

                    @Override
                    public void onFinish() {
                        // stateTv is shown again after every upload, whatever the result.
                        dismissSoundLoading();
                        stateTv.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    /**
     * The dialog closes itself after 3000 ms and can also be cancelled by touching outside it or
     * pressing back.
     */
    private void createErrorDialog(String message) {
        EmptyDialog dialog = new EmptyDialog(_mActivity);
        dialog.showDialog();
        UIText contentTv = dialog.findViewById(R.id.contentTv);
        contentTv.setText(message);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        ThreadUtils.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, 3000);
    }


    /**
     * Puts count into clone_success_des and highlights the count in cornflowerBlue and
     * clone_success_des2 in black. The span click handlers do nothing, but LinkMovementMethod is
     * still needed for the spans to take touches. The know button returns RESULT_OK and pops back
     * to the caller.
     */
    private void createSuccessCloneDialog(int count) {
        PersistentDialog dialog = new PersistentDialog(_mActivity);
        dialog.showDialog();
        UIText contentTv = dialog.findViewById(R.id.contentTv);
        UIText knowBtn = dialog.findViewById(R.id.knowBtn);
        String message = String.format(getResources().getString(R.string.clone_success_des), count);
        List<String> content = new ArrayList<>();
        List<Integer> ColorList = new ArrayList<>();
        content.add(count + "");
        content.add(getResources().getString(R.string.clone_success_des2));
        ColorList.add(getResources().getColor(R.color.cornflowerBlue));
        ColorList.add(getResources().getColor(R.color.black));
        contentTv.setText(SpanHelper.highlightClickable(message, content, ColorList, Arrays.asList(v -> {
                }, v -> {
                }
        )));
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        knowBtn.setOnClickListener(v -> {
            dialog.dismiss();
            setFragmentResult(RESULT_OK, new Bundle());
            pop();
        });
    }

    // After more than three failed attempts the sentence can be skipped
    private boolean isNext() {
        return errorCount > 3;
    }

    /**
     * These argument keys must match the ones read in initView.
     */
    public static SoundCloneFragment newInstance(int product_id, int total) {
        Bundle args = new Bundle();
        args.putInt("product_id", product_id);
        args.putInt("total", total);
        SoundCloneFragment fragment = new SoundCloneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_sound_clone;
    }

    /**
     * No network, an HTTP error or an empty list each switch the page to the matching state;
     * otherwise the content view shows and the first sentence is loaded.
     */
    private void request() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("product_id", product_id);
        params.put("total", total);
        XutilsHttpClient.getInstance().getRequest("https://voicelab.example/api/content/list", params, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onNoNetwork() {
                networkData();
            }

            @Override
            public void onHttpError(HttpException ex) {
                errorData();
            }

            @Override
            public void onSuccess2(String result) {
                SoundContentData soundContentData = GsonUtils.getInstance().fromJson(result, SoundContentData.class);
                if (soundContentData != null && soundContentData.getList() != null && !soundContentData.getList().isEmpty()) {
                    contentList = soundContentData.getList();
                    totalCount = soundContentData.getTotal();
                    showContent();
                    updateContent();
                } else {
                    emptyData();
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    @SuppressLint("StringFormatMatches")
    private void updateContent() {
        // Reached only while contentIndex <= totalCount, so totalCount is at least 1 whenever the
        // progress is divided.
        if (contentIndex <= totalCount) {
            String content = contentList.get(contentIndex - 1).getText();
            contentTv.setText(content);
            String index = String.format(getResources().getString(R.string.clone_index_des), contentIndex, totalCount);
            indexTv.setText(index);
            // The progress uses integer percent: sentence 3 of 10 gives 30, and sentence 1 of 3
            // gives 33.
            int progress = contentIndex * 100 / totalCount;
            progressBar.setProgress(progress);
            stateTv.setVisibility(View.VISIBLE);
            stateTv.setText(getResources().getString(R.string.begin));
            audioStateIv.setImageResource(R.drawable.ic_sound_clone_start);
            errorCount = 0;
        } else {
            // Every sentence has been read, so this branch asks the server to start training.
            showSoundLoading();
            HashMap<String, Object> map = new HashMap<>();
            map.put("device_token", PushAgent.getInstance(App.getAppContext()).getRegistrationId());
            map.put("is_habit", true);
            map.put("product_id", product_id);
            XutilsHttpClient.getInstance().postRequest("https://voicelab.example/api/speaker/model/start", map, new XutilsHttpClient.RequestCallback() {
                @Override
                public void onSuccess2(String result) {
                    try {
                        JSONObject json = new JSONObject(result);
                        switch (json.getInt("code")) {
                            case 200:
                                int count = json.getInt("count");
                                createSuccessCloneDialog(count);
                                break;
                            default:
                                // A non-200 code still returns RESULT_OK and pops, then shows an
                                // error toast.
                                setFragmentResult(RESULT_OK, new Bundle());
                                pop();
                                showToast(getResources().getString(R.string.loading_err));
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after the try block, so the product list refreshes whether or not the
                    // reply parsed.
                    MusicClonePage.getProductList();

                }

                @Override
                public void onHttpError(HttpException ex) {
                    // On an HTTP error the list is refreshed and the caller gets RESULT_OK with no
                    // success dialog.
                    MusicClonePage.getProductList();
                    setFragmentResult(RESULT_OK, new Bundle());
                    pop();
                }

                @Override
                public void onNoNetwork() {

                }

                @Override
                public void onFinish() {
                    dismissSoundLoading();
                }
            });
        }
    }

    @Override
    public void initData() {
        super.initData();
        // Called from onEnterAnimationEnd, so the fetch waits until the enter transition has
        // finished.
        request();
    }

    @Override
    public void initView() {
        setTitle("skin:sound_cloning:text");
        recorder = AudioRecorder.getInstance();
        circleView.setInitialRadius(50F);
        circleView.setDuration(2500);
        circleView.setStyle(Paint.Style.FILL);
        circleView.setColor(getResources().getColor(R.color.cornflowerBlue));
        circleView.setSpeed(1000);
        circleView.setInterpolator(null);
        // This loading state stays until the request callbacks switch the page to content, empty,
        // error or no-network.
        showLoading();
        // Without arguments, product_id and total stay at 0.
        if (getArguments() != null) {
            product_id = getArguments().getInt("product_id");
            total = getArguments().getInt("total");
        }
    }

    @Override
    public void onDestroy() {
        if (circleView != null) {
            circleView.stop();
        }
        // The recorder is stopped only if it is still recording when the fragment is destroyed.
        if (recorder != null && recorder.getStatus() == AudioRecorder.RecordStatus.STATUS_START) {
            recorder.stopRecord();
        }
        super.onDestroy();
    }

    @Override
    public void onNetConnected(NetworkState networkState) {

    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        initData();
    }

    /**
     * Sends a multipart POST with each map entry as a file part, the "jwt" token header, a lang
     * header and content_id as a query parameter. With no network it shows a message, then calls
     * onNoNetwork followed by onFinish.
     */
    public void upLoadFile(String url, Map<String,
            File> fileMap, int contentId, final XutilsHttpClient.RequestCallback callback) {
        if (NetworkUtils.getNetworkState(App.getAppContext()).equals(NetworkState.NETWORK_NO)) {
            ExtKt.showMessage(App.getAppContext(), App.getAppContext().getString(R.string.no_network));
            callback.onNoNetwork();
            callback.onFinish();
        } else {
            // Sends nothing when consent is missing or a proxy is on; onFinish alone still lets
            // the caller dismiss its loader.
            if (!AppConfig.isAgreed || GeneralUtils.isProxyEnabled()) {
                callback.onFinish();
                return;
            }
            // The URL goes through ServerSetting.rewrite before the request is built.
            RequestParams params = new RequestParams(app.network.ServerSetting.rewrite(url));
            params.addHeader("Token", "jwt " + AppConfig.accessToken);
            if (fileMap != null) {
                for (Map.Entry<String, File> entry : fileMap.entrySet()) {
                    params.addBodyParameter(entry.getKey(), entry.getValue().getAbsoluteFile());
                }
            }
            if (LocaleUtils.isUyghur()) {
                params.addHeader("lang", "ug");
            } else {
                params.addHeader("lang", "zh");
            }
            params.addQueryStringParameter("content_id", contentId);
            params.setMultipart(true);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    callback.onSuccess2(result);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Errors that are not HttpException reach no error callback; onFinished still
                    // calls onFinish, so the loader is dismissed either way.
                    if (ex instanceof HttpException) {
                        HttpException httpEx = (HttpException) ex;
                        callback.onHttpError(httpEx);
                    }
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {
                    callback.onFinish();
                }

            });
        }
    }
}
