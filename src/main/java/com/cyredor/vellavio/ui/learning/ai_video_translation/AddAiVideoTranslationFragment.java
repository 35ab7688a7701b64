/*
 * Lets the user pick a video from the device, checks its length against a server limit, shows a
 * thumbnail of it and uploads it with a chosen output language. getChangeLang sets the layout
 * direction and calls getLangRequest, which fills output_language, langDataList and max_duration
 * from the server's language list. onActivityResult stores videoPath and video_duration for the
 * picked video. A save click passes these to uploadVideo, which returns the screen's result and
 * pops on success, so the language list and a video must both be in place before saving does
 * anything.
 */
package com.cyredor.vellavio.ui.learning.ai_video_translation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.bean.SupportedLanguages;
import com.cyredor.vellavio.dialog.LanguageSelectDialog;
import com.cyredor.vellavio.utils.ContentUriResolver;
import com.cyredor.vellavio.utils.FileUtils;
import com.cyredor.vellavio.view.UIText;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.network.GsonUtils;
import app.network.XutilsHttpClient;

import com.cyredor.vellavio.language.LocaleUtils;
import com.cyredor.vellavio.utils.StringUtils;
import com.cyredor.vellavio.receiver.NetworkState;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class AddAiVideoTranslationFragment extends BaseFragment {

    @ViewInject(R.id.thumb_iv)
    ImageView thumbIv;
    @ViewInject(R.id.selection_lang_tv)
    UIText selectionLangTv;
    @ViewInject(R.id.lang_lyt)
    RelativeLayout langLyt;
    @ViewInject(R.id.direction_iv)
    ImageView directionIv;
    /**
     * Length of the picked video in milliseconds, read from its metadata; while it is zero
     * uploadVideo does nothing.
     */
    private int video_duration;
    /**
     * Maximum length in seconds as sent by the server; onActivityResult multiplies it by 1000 to
     * compare with video_duration.
     */
    private int max_duration;
    /**
     * Only set when the server offers more than one language, which is also the only case where
     * lang_lyt is enabled.
     */
    private List<SupportedLanguages.DataBean> langDataList;
    private final int REQUEST_TAKE_VIDEO = 200;
    /**
     * An empty string means no usable video is selected; the save click and onActivityResult both
     * test for it.
     */
    private String videoPath = "";
    /**
     * Comes either from the server's default entry or from the language dialog, and is sent as the
     * upload's output_language field.
     */
    private String output_language;

    /**
     * Parses the reply into SupportedLanguages and uses it only when status is 1 and data is
     * non-empty. With one language, its label is shown directly and the picker stays disabled.
     * With several, the picker is enabled and the entry whose defaultX is 1 is shown; if several
     * are marked, the last one wins, and if none is, the label and output_language stay unchanged.
     */
    private void getLangRequest() {
        XutilsHttpClient.getInstance().request("https://video-translate.example/api/get_supported_languages", null, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onSuccess2(String result) {
                SupportedLanguages languages = GsonUtils.getInstance().fromJson(result, SupportedLanguages.class);
                if (languages != null && languages.getStatus() == 1 && !languages.getData().isEmpty()) {
                    if (languages.getData().size() == 1) {
                        if (LocaleUtils.isUyghur()) {
                            selectionLangTv.setText(languages.getData().get(0).getUg());
                        } else {
                            selectionLangTv.setText(languages.getData().get(0).getZh());
                        }
                        output_language = languages.getData().get(0).getOutput_language();
                    } else {
                        langLyt.setEnabled(true);
                        langDataList = languages.getData();
                        for (int i = 0; i < langDataList.size(); i++) {
                            if (langDataList.get(i).getDefaultX() == 1) {
                                if (LocaleUtils.isUyghur()) {
                                    selectionLangTv.setText(langDataList.get(i).getUg());
                                } else {
                                    selectionLangTv.setText(langDataList.get(i).getZh());
                                }
                                output_language = languages.getData().get(i).getOutput_language();
                            }
                        }
                    }
                    // Set in both branches, so a video can only pass the length check after this
                    // reply has arrived.
                    max_duration = languages.getMax_duration();
                }
            }

            // On no network, an HTTP error or finish nothing happens, so lang_lyt stays disabled
            // and max_duration keeps its earlier value.
            @Override
            public void onNoNetwork() {

            }

            @Override
            public void onHttpError(HttpException httpEx) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * The arguments bundle is empty; the fragment reads no arguments.
     */
    public static AddAiVideoTranslationFragment newInstance() {
        Bundle args = new Bundle();
        AddAiVideoTranslationFragment fragment = new AddAiVideoTranslationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * xUtils routes clicks on the three listed views here, and view.getId() selects the action.
     */
    @Event(value = {R.id.add_video_btn, R.id.save_tv, R.id.lang_lyt})
    private void onclick(View view) {
        switch (view.getId()) {
            case R.id.lang_lyt:
                if (langDataList != null && !langDataList.isEmpty()) {
                    LanguageSelectDialog dialog = new LanguageSelectDialog(_mActivity, langDataList);
                    dialog.show();
                    // The confirm button is looked up after show() because the dialog builds its
                    // views when shown; confirming copies both the label and the output language
                    // before dismissing.
                    dialog.findViewById(R.id.sure_btn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectionLangTv.setText(dialog.getSelectedText());
                            output_language = dialog.getOutputLanguage();
                            dialog.dismiss();
                        }
                    });
                }
                break;
            case R.id.save_tv:
                if (videoPath == null || videoPath.isEmpty()) {
                    showToast(getResources().getString(R.string.please_select_a_video));
                    return;
                }
                uploadVideo(videoPath, video_duration);
                break;
            case R.id.add_video_btn:
                // Opens a picker limited to video types; the chosen item comes back in
                // onActivityResult under REQUEST_TAKE_VIDEO.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("video/*");
                startActivityForResult(intent, REQUEST_TAKE_VIDEO);
                break;
        }
    }

    /**
     * Does nothing at all when output_language is empty or no duration was read. Otherwise it
     * sends the file as the multipart part "file" with the language, the duration in whole
     * seconds, is_habit and the push registration id. For example, 95400 ms becomes 95 through
     * integer division.
     */
    private void uploadVideo(String videoPath, int video_duration) {
        if (StringUtils.isNotEmpty(output_language) && video_duration != 0) {
            showLoadingDialog();
            Map<String, File> fileMap = new HashMap<>();
            File file = new File(videoPath);
            fileMap.put("file", file);
            HashMap<String, Object> objectHashMap = new HashMap<>();
            objectHashMap.put("output_language", output_language);
            objectHashMap.put("duration", video_duration / 1000);
            objectHashMap.put("is_habit", true);
            objectHashMap.put("device_token", PushAgent.getInstance(App.getAppContext()).getRegistrationId());
            XutilsHttpClient.getInstance().upload("https://video-translate.example/api/upload_file", objectHashMap, fileMap, new XutilsHttpClient.RequestCallback() {
                @Override
                public void onSuccess2(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.getInt("status");
                        // Status 1 hands RESULT_OK back to the calling fragment and closes this
                        // one; any other status shows the server's detail text. A reply that is
                        // not valid JSON is only logged.
                        if (status == 1) {
                            setFragmentResult(RESULT_OK, new Bundle());
                            pop();
                        } else {
                            String message = jsonObject.getString("detail");
                            showToast(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFinish() {
                    // Runs after every outcome, so the loading dialog shown before the upload is
                    // always hidden here.
                    hideLoadingDialog();
                }

                @Override
                public void onNoNetwork() {

                }

                @Override
                public void onHttpError(HttpException httpEx) {

                }
            });
        }
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_add_ai_video_translation;
    }

    /**
     * Uyghur uses right-to-left layout with the arrow unrotated, while other locales use
     * left-to-right with the arrow turned 180 degrees. The list is then fetched again so the
     * labels match the current locale.
     */
    @Override
    protected void getChangeLang() {
        super.getChangeLang();
        if (LocaleUtils.isUyghur()) {
            langLyt.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            directionIv.setRotation(0);
        } else {
            langLyt.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            directionIv.setRotation(180);
        }
        getLangRequest();
    }

    @Override
    public void onNetConnected(NetworkState networkState) {

    }

    @Override
    public void initView() {

        setTitle("skin:ai_video_translation:text");
        // Stays disabled until getLangRequest finds more than one language, so it cannot be tapped
        // before langDataList exists.
        langLyt.setEnabled(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored, which leaves the earlier video and
        // duration in place.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_TAKE_VIDEO) {
            if (data != null && data.getData() != null) {
                // Only API level 28 uses ContentUriResolver; every other level goes through
                // FileUtils.getPath to turn the content URI into a file path.
                if(Build.VERSION.SDK_INT == Build.VERSION_CODES.P){
                    ContentUriResolver resolver = new ContentUriResolver(App.getAppContext());
                    String filePath = resolver.getFilePath(data.getData());
                    if(filePath != null){
                        videoPath = filePath;
                    }
                }else {
                    String filePath = FileUtils.getPath(App.getAppContext(), data.getData());
                    if(filePath != null){
                        videoPath = filePath;
                    }
                }
                // When the chosen URI cannot be resolved to a path, videoPath keeps its previous
                // value, so the prior video is what gets read here; an empty path is skipped.
                if (videoPath == null || videoPath.isEmpty()) {
                    return;
                }
                MediaMetadataRetriever media = new MediaMetadataRetriever();
                media.setDataSource(videoPath);
                // The duration metadata is a millisecond string; when it is missing no video
                // stays selected, and parseInt throws if it is not a number.
                String durationText = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (durationText == null) {
                    videoPath = "";
                    return;
                }
                video_duration = Integer.parseInt(durationText);
                // With max_duration 60 the limit is 60000 ms, so a 61000 ms video is rejected
                // while one of exactly 60000 ms is accepted. A rejection clears videoPath but not
                // video_duration.
                if(video_duration > (max_duration * 1000)){
                    // reject videos longer than the server's maximum duration
                    showToast(getString(R.string.video_rule));
                    videoPath = "";
                    return;
                }
                // The retriever picks the frame; if none can be extracted, the previous thumbnail
                // stays in place.
                Bitmap frameAtTime = media.getFrameAtTime();
                if(frameAtTime != null){
                    thumbIv.setImageBitmap(frameAtTime);
                }
            }
        }
    }
}
