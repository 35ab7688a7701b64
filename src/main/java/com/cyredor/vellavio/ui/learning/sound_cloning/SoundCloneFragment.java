/*
 * Guides the user through reading a server-supplied list of texts aloud. Each reading is recorded
 * and uploaded, and when every text is done the screen asks the server to start building a voice
 * model. After the enter animation, request loads the list and sets totalCount, then updateContent
 * shows the text at the 1-based contentIndex. Taps go through click. A tap from idle starts the
 * shared AudioRecorder once microphone permission is granted, and the next tap stops it and sends
 * the file through upLoadFile. A successful upload advances contentIndex, while failures are
 * counted both per text (errorCount) and in a stored counter that survives restarts. Once
 * contentIndex passes totalCount, the model build is requested, and its success dialog pops this
 * screen with RESULT_OK.
 */
package com.cyredor.vellavio.ui.learning.sound_cloning;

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
import com.cyredor.vellavio.dialog.PersistentDialog;
import com.cyredor.vellavio.dialog.EmptyDialog;
import app.network.XutilsHttpClient;
import app.network.GsonUtils;
import com.cyredor.vellavio.receiver.NetworkUtils;
import com.cyredor.vellavio.receiver.NetworkType;
import com.cyredor.vellavio.utils.AppConfig;
import com.cyredor.vellavio.utils.AppUtils;
import com.cyredor.vellavio.utils.ClickUtils;
import com.cyredor.vellavio.utils.PermissionUtils;
import com.cyredor.vellavio.utils.SpanHelper;
import com.cyredor.vellavio.utils.ThreadUtils;
import com.cyredor.vellavio.utils.ToastUtils;
import com.cyredor.vellavio.utils.record.AudioRecorder;
import com.cyredor.vellavio.utils.record.RecordDataListener;
import com.cyredor.vellavio.view.SoundWave;
import com.cyredor.vellavio.view.UIText;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SoundCloneFragment extends BaseFragment {

    @ViewInject(R.id.circleView)
    SoundWave circleView;
    @ViewInject(R.id.audioStateIv)
    ImageView audioStateIv;
    @ViewInject(R.id.contentTv)
    UIText contentTv;
    @ViewInject(R.id.stateTv)
    UIText stateTv;
    @ViewInject(R.id.indexTv)
    UIText indexTv;
    @ViewInject(R.id.progressBar)
    ProgressBar progressBar;
    /**
     * 1-based position of the text being read. Values 1..totalCount show a text, and totalCount +
     * 1 means every text has been read and the model build is due. contentList is indexed at
     * contentIndex - 1, so the list must hold at least totalCount entries.
     */
    private int contentIndex = 1;
    private List<SoundContentData.ListBean> contentList;
    private AudioRecorder recorder;
    /**
     * Taken from the server's total field, not from the list size. It drives both the progress
     * display and the end-of-list check.
     */
    private int totalCount;
    /**
     * Upload failures for the current text only. updateContent sets it back to 0 whenever it shows
     * a text, and isNext turns true from the second failure.
     */
    private int errorCount;

    public SoundCloneFragment() {
    }

    /**
     * Apart from the two skip cases, each tap toggles the recorder. A tap starts it from the
     * not-ready or stopped status, and a tap in any other status stops it and uploads the take.
     */
    @Event(value = {R.id.audioStateIv, R.id.stateTv}, type = View.OnClickListener.class)
    private void click(View v) {
        // Once every text has been read, a tap asks again for the model build. With two or more
        // failures on this text, a tap moves on to the next text without recording again, and
        // the fast-click guard is bypassed.
        if (contentList != null && contentIndex > totalCount) {
            updateContent();
        } else if (isNext()) {
            // Two failures on text 3 of 10 make this tap show text 4. updateContent then resets
            // errorCount, so text 4 starts with no failures.
            contentIndex++;
            updateContent();
        } else if (!ClickUtils.isFastClick()) {
            if (recorder.getStatus().equals(AudioRecorder.Status.STATUS_NO_READY) || recorder.getStatus().equals(AudioRecorder.Status.STATUS_STOP)) {
                // If permission is denied, nothing changes and the screen stays idle.
                PermissionUtils.requestPermission(_mActivity, Manifest.permission.RECORD_AUDIO, "ئاۋاز كىلونلاش\n声音克隆", "ئاۋاز پەرىقلەندۈرۈش ئۈچۈن مىكروفون ھوقوقىنى بېرىڭ\n为了语音识别，请授权录音权限", new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onGranted(Context context) {
                        // The wave animation, the hidden prompt and the recording icon show that a
                        // take is running. The data listener ignores the live samples, so only the
                        // finished file is used.
                        circleView.start();
                        stateTv.setVisibility(View.INVISIBLE);
                        audioStateIv.setImageResource(R.drawable.ic_sound_audio_recording);
                        recorder.startRecord(new RecordDataListener() {
                            @Override
                            public void onData(short[] v, int size, int r, int db, int b) {

                            }
                        });
                    }

                    @Override
                    public void onDenied(Context context) {

                    }
                });
            } else {
                circleView.stop();
                // Here the recorder is stopped with true, whereas onDestroy uses false. The file
                // listener set next receives the finished recording.
                recorder.stopRecord(true);
                recorder.setRecordFileListener(new AudioRecorder.RecordFileListener() {
                    @Override
                    public void onError(String s) {

                    }

                    @Override
                    public void onFileReady(File audioFile) {
                        // The id of the text just read, at contentIndex - 1 because the index is
                        // 1-based.
                        int id = contentList.get(contentIndex - 1).getId();
                        HashMap<String, File> map = new HashMap<>();
                        map.put("file", audioFile);
                        // onFinish removes this loading view again. upLoadFile ends every one of
                        // its own paths, including no network and not logged in, with onFinish.
                        showSoundLoading();
                        upLoadFile("https://soundclone.service.example/api/content/read", map, id, new XutilsHttpClient.RequestCallback() {
                            @Override
                            public void onNoNetwork() {

                            }

                            @Override
                            public void onError(HttpException httpException) {
                                // errorCount is raised before isNext is checked. On the first
                                // failure (count 1) the server's detail is shown and the user
                                // records again. From the second failure on (count 2 or more), the
                                // button becomes a next button and the stored counter grows.
                                errorCount++;
                                if (isNext()) {
                                    audioStateIv.setImageResource(R.drawable.ic_sound_next);
                                    stateTv.setText(getResources().getString(R.string.next));
                                    // The stored counter is raised before it is compared. A stored
                                    // 19 becomes 20, and 20 > 19 opens the blocking dialog.
                                    int index = getPsErrorCount() + 1;
                                    sharedPreferencesHelper.put("soundCloneErrorCount", index);
                                    if (getPsErrorCount() > 19) {
                                        createErrorDialog(getResources().getString(R.string.recording_error_hit), true);
                                        // Resetting errorCount makes the next tap record again
                                        // instead of skipping. The stored counter stays above 19,
                                        // so any later second failure on a text opens the blocking
                                        // dialog again.
                                        errorCount = 0;
                                    }
                                } else {
                                    JSONObject jsonObject = null;
                                    try {
                                        // The error body is expected to be JSON with a detail
                                        // field. If parsing fails, the exception is only printed,
                                        // and neither the dialog nor the icon change.
                                        jsonObject = new JSONObject(httpException.getResult());
                                        String detail = jsonObject.getString("detail");
                                        createErrorDialog(detail, false);
                                        audioStateIv.setImageResource(R.drawable.ic_sound_audio);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }

                            @Override
                            public void onSuccess(String result) {
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = new JSONObject(result);
                                    // Only code 200 advances to the next text. With any other code
                                    // the same text stays, and onFinish makes the prompt visible
                                    // again.
                                    if (jsonObject.getInt("code") == 200) {
                                        contentIndex++;
                                        updateContent();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFinish() {
                                // Runs after both success and error, undoing the loading view and
                                // the hidden prompt from the start of the take.
                                dismissSoundLoading();
                                stateTv.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * With noClose true, the dialog shows an OK button and can't be closed with back or an outside
     * tap. With noClose false, there is no button, it can be cancelled, and it closes itself after
     * 3000 ms.
     */
    private void createErrorDialog(String detail, boolean noClose) {
        EmptyDialog dialog = new EmptyDialog(_mActivity);
        dialog.showDialog();
        UIText contentTv = dialog.findViewById(R.id.contentTv);
        contentTv.setText(detail);
        UIText okTv = dialog.findViewById(R.id.okTv);
        if (noClose) {
            okTv.setVisibility(View.VISIBLE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            okTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } else {
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            okTv.setVisibility(View.GONE);
            // The delayed dismiss runs 3 seconds later even if the user has already cancelled the
            // dialog.
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {

                    dialog.dismiss();

                }
            }, 3000L);
        }
    }

    /**
     * Fills the hint with word_count and hands SpanHelper two strings to mark, each paired by
     * position with a colour. For a count of 120, "120" goes with sound_color and the
     * cloning_success_supper_text string with app_blue. The OK button closes the screen with a
     * result.
     */
    private void createSuccessCloneDialog(int word_count) {

        PersistentDialog successDialog = new PersistentDialog(_mActivity);
        successDialog.showDialog();
        UIText contentTv = successDialog.findViewById(R.id.contentTv);
        UIText okTv = successDialog.findViewById(R.id.okTv);
        String text = String.format(getResources().getString(R.string.cloning_success_hint), word_count);
        List<String> strings = new ArrayList<>();
        List<Integer> colorList = new ArrayList<>();
        strings.add(word_count + "");
        strings.add(getResources().getString(R.string.cloning_success_supper_text));
        colorList.add(getResources().getColor(R.color.sound_color));
        colorList.add(getResources().getColor(R.color.app_blue));
        // The listeners pair with the marked strings by position. Both are empty, so a tap on a
        // marked string does nothing.
        List<View.OnClickListener> listener = Arrays.asList(v -> {

        }, v -> {

        });
        contentTv.setText(SpanHelper.highlightClickable(text, strings, colorList, listener));
        // Without LinkMovementMethod, clickable spans in the text view would not receive taps.
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());

        okTv.setOnClickListener(v -> closeAfterCloneDialog(successDialog, v));
    }


    private int getPsErrorCount() {
        // The stored value is cast to int, and it reads as 0 when the key was never written.
        return (int) sharedPreferencesHelper.get("soundCloneErrorCount", 0);
    }

    private boolean isNext() {
        // True from the second failed upload of the current text.
        return errorCount > 1;
    }


    public static SoundCloneFragment newInstance() {

        Bundle args = new Bundle();

        SoundCloneFragment fragment = new SoundCloneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.sound_clone_fragment;
    }

    /**
     * Sets RESULT_OK with an empty bundle before popping. SoundPageFragment reacts to that result
     * by checking the clone state again.
     */
    private void closeAfterCloneDialog(PersistentDialog dialog, View v) {
        dialog.dismiss();
        setFragmentResult(RESULT_OK, new Bundle());
        pop();

    }

    /**
     * No network, server errors and an empty list each switch the screen to the matching
     * base-class state. A non-empty list stores the data and shows the text at contentIndex, which
     * is 1 on first load.
     */
    private void request() {
        HashMap<String, Object> map = new HashMap<>();
        XutilsHttpClient.getInstance().get("https://soundclone.service.example/api/content/list", map,
                new XutilsHttpClient.RequestCallback() {
                    @Override
                    public void onNoNetwork() {
                        networkData();
                    }

                    @Override
                    public void onError(HttpException httpException) {
                        errorData();
                    }

                    @Override
                    public void onSuccess(String result) {

                        SoundContentData data = GsonUtils.getInstance().fromJson(result, SoundContentData.class);
                        // On this path contentList stays null, so click never takes its
                        // model-build branch.
                        if (data == null || data.getList() == null || data.getList().isEmpty()) {
                            emptyData();
                            return;
                        }
                        contentList = data.getList();
                        totalCount = data.getTotal();
                        showContent();
                        updateContent();
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    @SuppressLint("StringFormatMatches")
    private void updateContent() {
        if (contentIndex <= totalCount) {
            String content = contentList.get(contentIndex - 1).getText();
            contentTv.setText(content);
            String index = String.format(getResources().getString(R.string.recording_progress), contentIndex, totalCount);
            indexTv.setText(index);
            int p = (contentIndex * 100 / totalCount);
            progressBar.setProgress(p);
            stateTv.setVisibility(View.VISIBLE);
            stateTv.setText(getResources().getString(R.string.star));
            audioStateIv.setImageResource(R.drawable.ic_sound_audio);
            errorCount = 0;
        } else {
            HashMap<String, String> map = new HashMap<>();
            // The push registration id is sent as device_token with the model-build request.
            map.put("device_token", PushAgent.getInstance(App.getInstance()).getRegistrationId());
            XutilsHttpClient.getInstance().post("https://soundclone.service.example/api/speaker/model/start", map,
                    new XutilsHttpClient.RequestCallback() {
                        @Override
                        public void onNoNetwork() {
                            // contentIndex stays past totalCount, so the next tap goes through
                            // click's first branch and asks again.
                            ToastUtils.show(App.getInstance(), App.getInstance().getString(R.string.no_network_currently));
                            audioStateIv.setImageResource(R.drawable.ic_sound_audio);
                        }

                        @Override
                        public void onError(HttpException httpException) {
                            audioStateIv.setImageResource(R.drawable.ic_sound_audio);
                            try {
                                // The NullPointerException case covers an error that carries no
                                // result body.
                                createErrorDialog(new JSONObject(httpException.getResult()).getString("detail"), false);
                            } catch (JSONException | NullPointerException e) {
                                // A failure without a JSON body, e.g. no connection, has no detail.
                                ToastUtils.show(App.getInstance(), App.getInstance().getString(R.string.msg_err_api));
                            }
                        }

                        @Override
                        public void onSuccess(String result) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(result);
                                // The success dialog opens only for code 200, showing the server's
                                // count value.
                                if (jsonObject.getInt("code") == 200) {
                                    int word_count = jsonObject.getInt("count");
                                    createSuccessCloneDialog(word_count);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFinish() {

                        }
                    });

        }

    }


    @Override
    public void initData() {
        super.initData();
        // Called from onEnterAnimationEnd, so the list is requested only after the enter animation
        // ends.
        request();
    }

    @Override
    public void initView() {
        setTitle("skin:sound_cloning:text");
        // A single shared recorder instance. onDestroy stops it if a take is still running.
        recorder = AudioRecorder.getInstance();
        circleView.setInitialRadius(50f);
        circleView.setDuration(2500l);
        circleView.setStyle(Paint.Style.FILL);
        circleView.setColor(getResources().getColor(R.color.sound_color));
        circleView.setSpeed(1000);
        circleView.setInterpolator(null);
        // The loading state stays until request switches to content, empty, error or no-network.
        showLoading();

    }

    @Override
    public void onDestroy() {
        if (circleView != null) {
            circleView.stop();
        }
        if (recorder != null) {
            // Only a running take is stopped. It is stopped with false, unlike the true used when
            // a tap ends a take.
            if (recorder.getStatus() == AudioRecorder.Status.STATUS_START) {
                recorder.stopRecord(false);
            }
        }
        super.onDestroy();
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        initData();
    }

    @Override
    public void onNetConnected(NetworkType networkType) {

    }

    /**
     * Multipart POST of the given files, with content_id as a query parameter. With no network the
     * callback gets onNoNetwork then onFinish. When not logged in or on a VPN, no request is made
     * and the callback gets onFinish only.
     */
    public void upLoadFile(String url, final Map<String, File> files, int id, final XutilsHttpClient.RequestCallback callback) {
        if (NetworkUtils.getNetworkType(App.getInstance()).equals(NetworkType.NETWORK_NO)) {
            ToastUtils.show(App.getInstance(), App.getInstance().getString(R.string.no_network_currently));
            callback.onNoNetwork();
            callback.onFinish();
            return;
        }
        if (AppConfig.isLogin && !AppUtils.isVpnConnected(App.getInstance())) {
            RequestParams params = new RequestParams(url);
            params.addHeader("Token", "jwt " + AppConfig.accessToken);
            if (files != null) {
                for (Map.Entry<String, File> entry : files.entrySet()) {
                    // Each map entry becomes a multipart body part named by its key.
                    params.addBodyParameter(entry.getKey(), entry.getValue().getAbsoluteFile());
                }
            }
            params.addQueryStringParameter("content_id", id);
            params.setMultipart(true);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    callback.onSuccess(result);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Errors that are not HttpException reach the caller only through onFinish.
                    if (ex instanceof HttpException) { // 网络错误
                        HttpException httpEx = (HttpException) ex;
                        callback.onError(httpEx);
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
        } else {
            callback.onFinish();
        }
    }
}
