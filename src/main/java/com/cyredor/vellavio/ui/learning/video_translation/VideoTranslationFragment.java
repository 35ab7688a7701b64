/*
 * Lists the user's translated videos in a paged three-column grid, and runs the upload-and-analyse
 * flow for a new video. A picked video is checked, uploaded under a random file name and submitted
 * for processing. A self-reposting Runnable then polls for progress and drives a shared progress
 * dialog. The pending file name lives in the `fileName` field and in shared preferences under
 * "file_name", so an unfinished analysis can be resumed or deleted later. Multi-select mode in the
 * adapter drives batch deletion, and each deletion ends with a refresh of page 1.
 */
package com.cyredor.vellavio.ui.learning.video_translation;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.bean.VideoData;
import com.cyredor.vellavio.dialog.DimDialog;
import com.cyredor.vellavio.dialog.LockedDialog;
import com.cyredor.vellavio.dialog.ProgressDialog;
import com.cyredor.vellavio.utils.AnimationHelper;
import com.cyredor.vellavio.utils.ContentUriResolver;
import com.cyredor.vellavio.utils.FileUtils;
import com.cyredor.vellavio.view.dragselectrecyclerview.DragSelectRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import app.adapter.VideoListAdapter;

import com.cyredor.vellavio.receiver.NetworkState;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import app.network.GsonUtils;
import app.network.XutilsHttpClient;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import app.selection.SelectionAdapter;

import com.cyredor.vellavio.upload.VideoUploader;

public class VideoTranslationFragment extends BaseFragment {
    /**
     * Views are bound by the xUtils annotations, so they are only usable after the base fragment
     * has injected the layout.
     */
    @ViewInject(R.id.manage_layout)
    LinearLayout mngLyt;

    @ViewInject(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;

    @ViewInject(R.id.video_list)
    DragSelectRecyclerView videoList;

    @ViewInject(R.id.delete_layout)
    FrameLayout deleteLyt;

    @ViewInject(R.id.cancel_layout)
    LinearLayout cancelLyt;

    @ViewInject(R.id.delete_iv)
    ImageView deleteIv;

    /**
     * Created in initView; click paths still null-check it because clicks may arrive before it
     * exists.
     */
    private VideoListAdapter videoListAdapter;
    /**
     * Created lazily by startDialog and reset to null by hiddenDialog, so each upload or poll
     * session gets a fresh dialog.
     */
    private ProgressDialog videoTranslationLoadingDialog;
    /**
     * Server-side name of the video being analysed: either restored from preferences or generated
     * in upload_video, and read by geParams, the poller and delete_file.
     */
    private String fileName;
    /**
     * Analysis type ("text" or "audio"), set by the selection dialog before the picker opens and
     * sent only with the processing request.
     */
    private String type;

    /**
     * Request code that onActivityResult matches to recognise the video picker's result.
     */
    private final int REQUEST_TAKE_VIDEO = 2251;
    /**
     * One-based page index; refresh resets it to 1 and load-more increments it before requesting.
     */
    private int current = 1;
    private final Handler mHandler = new Handler();
    private final Random random = new Random();
    /**
     * Progress shown to the user while polling; reset to 0 when an analysis ends.
     */
    private int current_percent = 0;
    /**
     * Guards late poll responses: set true when a poll runs, cleared by the dialog's cancel button
     * and by onDestroy so in-flight callbacks return early.
     */
    private boolean polling = false;


    /**
     * All four views route here through xUtils event binding, which is also why
     * cancelLyt.callOnClick() elsewhere reaches this method.
     */
    @Event(value = {R.id.manage_layout, R.id.ask_question_bt, R.id.cancel_layout, R.id.delete_layout})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.ask_question_bt:
                // A stored name means an earlier analysis never finished, so only one analysis is
                // allowed at a time: the user must first resume or discard it.
                fileName = (String) sharedPreferencesHelper.get("file_name", "");
                if (fileName.isEmpty()) {
                    selectionTypeDialog();
                } else {
                    LockedDialog lockedDialog = new LockedDialog(_mActivity);
                    lockedDialog.show();
                    lockedDialog.findViewById(R.id.low_iv)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    lockedDialog.dismiss();
                                    // Discarding removes the media on the server; the stored name
                                    // is only cleared once that request succeeds.
                                    delete_file(fileName);
                                }
                            });
                    lockedDialog.findViewById(R.id.tip_bt)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    lockedDialog.dismiss();
                                    // Resumes polling for the stored fileName without uploading
                                    // again.
                                    mHandler.post(runnable);
                                }
                            });
                }
                break;
            case R.id.manage_layout:
                // Entering manage mode swaps the manage button for the cancel button and slides in
                // the delete bar over 300 ms.
                mngLyt.setVisibility(View.INVISIBLE);
                cancelLyt.setVisibility(View.VISIBLE);
                if (this.videoListAdapter != null) {
                    videoListAdapter.setMultiSelect(true);
                }
                AnimationHelper.getInstance()
                        .showView(deleteLyt, 300);
                break;
            case R.id.cancel_layout:
                mngLyt.setVisibility(View.VISIBLE);
                cancelLyt.setVisibility(View.INVISIBLE);
                if (this.videoListAdapter != null) {
                    videoListAdapter.setMultiSelect(false);
                    // Leaving manage mode also drops any selection, so the next manage session
                    // starts empty.
                    videoListAdapter.clearSelections();
                }
                AnimationHelper.getInstance()
                        .hideView(deleteLyt, 300);
                break;
            case R.id.delete_layout:
                if (videoListAdapter != null) {
                    List<VideoData.DataBean.DataListBean> list = videoListAdapter.getSelectedItems();
                    // Deleting with nothing selected does nothing.
                    if (list.size() <= 0) return;
                    delete_request(list);
                }
                break;
        }
    }

    // Polls the analysis progress every 2 seconds until it finishes or fails
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Marks polling active on every run, so a resumed or restarted poll is accepted by the
            // response checks below.
            polling = true;
            XutilsHttpClient.getInstance().post("https://video.translation.example/api/mca/get-media-process-result", geParams(0), new XutilsHttpClient.RequestCallback() {
                @Override
                public void onNoNetwork() {
                    // No network stops polling without clearing the stored name, so the analysis
                    // can be resumed on a later visit.
                    mHandler.removeCallbacks(runnable);
                    hiddenDialog();
                }

                @Override
                public void onSuccess2(String result) {
                    // Responses that arrive after cancel or destroy are ignored.
                    if (!polling) return;
                    try {
                        JSONObject object = new JSONObject(result);
                        String message = object.getString("message");
                        int code = object.getInt("code");
                        if (code == 200) {
                            // The next poll is scheduled before the terminal check; on a terminal
                            // message the removeCallbacks below drops this pending post.
                            mHandler.postDelayed(runnable, 2000);
                            int percent = object.getJSONObject("data").getInt("percent");

                            // Below 50 the server percent is replaced by a random climb so the bar
                            // keeps moving. For example, 95 plus a random 7 gives 102, which is
                            // capped to 99. From 50 upward the server's value is shown directly.
                            if (percent < 50) {
                                current_percent = current_percent + random.nextInt(10);
                                if (current_percent >= 99) {
                                    current_percent = 99;
                                }
                            } else {
                                current_percent = percent;
                            }
                            startDialog(getResources().getString(R.string.analyzing), current_percent);

                            // Only these two messages end the poll. Only the first one shows 100,
                            // reloads the list and opens the detail screen for fileName; both
                            // clear the dialog, the stored name and the percent.
                            if (message.equals("分析结束") || message.equals("分析失败")) {
                                if (message.equals("分析结束")) {
                                    startDialog(getResources().getString(R.string.analyzing), 100);
                                    refreshLayout.autoRefresh();
                                    startIntent(TranslationVideoDetailFragment.newInstance(fileName));
                                }
                                mHandler.removeCallbacks(runnable);
                                hiddenDialog();
                                sharedPreferencesHelper.remove("file_name");
                                current_percent = 0;
                            }
                            return;
                        }
                        // Any code other than 200 ends polling, shows the server's message and
                        // forgets the pending file.
                        hiddenDialog();
                        mHandler.removeCallbacks(runnable);
                        showToast(message);
                        sharedPreferencesHelper.remove("file_name");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onHttpError(HttpException error) {
                    if (!polling) return;
                    // An HTTP error stops polling but keeps the stored name, unlike a non-200
                    // reply.
                    showToast(getResources().getString(R.string.Server_Error));
                    mHandler.removeCallbacks(runnable);
                    hiddenDialog();
                }

                @Override
                public void onFinish() {

                }
            });
        }
    };

    /**
     * Asks the server to remove the media stored under file_name, then clears the stored pending
     * name on a 200 reply.
     */
    private void delete_file(String file_name) {
        JSONObject object = new JSONObject();
        try {
            object.put("file_name", file_name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XutilsHttpClient.getInstance().postJson("https://video.translation.example/api/mca/remove-media", object.toString(), new XutilsHttpClient.RequestCallback() {
            @Override
            public void onSuccess2(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.getInt("code");
                    if (code == 200) {
                        sharedPreferencesHelper.remove("file_name");
                        System.out.println(object.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNoNetwork() {
            }

            @Override
            public void onHttpError(HttpException error) {
            }

            @Override
            public void onFinish() {
                // onFinish closes the loading dialog from the base fragment, matching the
                // delete_request flow.
                mandarinHiddenDialog();
            }
        });
    }

    /**
     * With duration 0 only file_name is sent, which is the progress-poll form. A positive duration
     * adds duration and analysis_type for the processing request.
     */
    private HashMap<String, Object> geParams(int duration) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("file_name", fileName);
        if (duration > 0) {
            params.put("duration", duration);
            params.put("analysis_type", type);
        }
        return params;
    }

    /**
     * Sends the ids of the selected items as one JSON array under "id_list".
     */
    private void delete_request(List<VideoData.DataBean.DataListBean> list) {
        List<Integer> integers = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            integers.add(list.get(i)
                    .getId());
        }
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("id_list", integers);
        // org.json wraps the List value, so it is serialised as a JSON array, for example
        // {"id_list":[3,7]}.
        JSONObject object = new JSONObject(hashMap);

        mandarinLoadingShow(getResources().getString(R.string.delete_ing));
        XutilsHttpClient.getInstance().postJson("https://video.translation.example/api/mca/remove-media", object.toString(), new XutilsHttpClient.RequestCallback() {
            @Override
            public void onSuccess2(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.getInt("code");
                    if (code == 200) {
                        // After 300 ms the cancel button's click leaves manage mode and clears the
                        // selection; autoRefresh then reloads from page 1 so deleted items
                        // disappear.
                        cancelLyt.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                cancelLyt.callOnClick();
                                refreshLayout.autoRefresh();
                            }
                        }, 300);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNoNetwork() {
            }

            @Override
            public void onHttpError(HttpException error) {
            }

            @Override
            public void onFinish() {
                mandarinHiddenDialog();
            }
        });

    }


    /**
     * Arguments bundle is empty; the fragment needs no input.
     */
    public static VideoTranslationFragment newInstance() {
        Bundle args = new Bundle();
        VideoTranslationFragment fragment = new VideoTranslationFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int getLayout() {
        return R.layout.fragment_video_translation;
    }

    /**
     * Run at the end of initView: if a previous analysis is still pending, it offers the same
     * discard-or-resume choice as the ask button.
     */
    private void onShowPoint() {
        fileName = (String) sharedPreferencesHelper.get("file_name", "");
        if (fileName.isEmpty()) {
            return;
        }
        LockedDialog lockedDialog = new LockedDialog(_mActivity);
        lockedDialog.show();
        lockedDialog.findViewById(R.id.low_iv)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        lockedDialog.dismiss();
                        delete_file(fileName);
                    }
                });
        lockedDialog.findViewById(R.id.tip_bt)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        lockedDialog.dismiss();
                        mHandler.post(runnable);
                    }
                });
    }

    @Override
    public void initView() {
        // Title is passed as a skin resource key, not as display text.
        setTitle("skin:video_translation:text");
        videoList.setLayoutManager(new GridLayoutManager(_mActivity, 3));
        videoListAdapter = new VideoListAdapter();
        videoList.setAdapter(videoListAdapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh always restarts at page 1, which makes request_List clear the adapter
                // before adding.
                current = 1;
                request_List();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is advanced before the request, so request_List fetches the next page.
                current++;
                request_List();
            }
        });
        videoListAdapter.setSelectionListener(new SelectionAdapter.SelectionCountListener() {
            @Override
            public void onCountChanged(int select_count) {
                // The icon only changes at zero and at the first selection. Counts above one keep
                // the full trash icon that was set when the count reached one.
                if (select_count <= 0) {
                    deleteIv.setImageResource(R.drawable.trash_gray);
                } else if (select_count == 1) {
                    deleteIv.setImageResource(R.drawable.trash);
                }
            }
        });
        videoListAdapter.setListener(new VideoListAdapter.OnVideoActionListener() {
            @Override
            public void onItemLongClick(int clickVideoId) {
                // A long press enters manage mode through the same click handler, then starts
                // drag-selection from the pressed item.
                mngLyt.performClick();
                videoList.beginDrag(true, clickVideoId);
            }

            @Override
            public void onItemClick(int position) {
                // In manage mode a tap toggles selection; otherwise it opens the detail screen by
                // the item's file name.
                if (videoListAdapter.isMultiSelect()) {
                    videoListAdapter.toggleSelected(position);
                } else {
                    startIntent(TranslationVideoDetailFragment.newInstance(videoListAdapter.getData().get(position)
                            .getFileName()));
                }
            }
        });

        onShowPoint();
    }


    /**
     * Fetches one page of 15 items for the current page index and merges it into the adapter.
     */
    private void request_List() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageSize", 15);
        params.put("current", current);
        XutilsHttpClient.getInstance().get("https://video.translation.example/api/mca/get-media-list", params, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onNoNetwork() {
                networkData();
            }

            @Override
            public void onSuccess2(String result) {
                VideoData data = GsonUtils.getInstance()
                        .fromJson(result, VideoData.class);
                // Both an empty body and a failed parse fall through to the error state.
                if (!result.isEmpty() && data != null && data.getCode() == 200) {
                    if (current == 1) {
                        videoListAdapter.getData()
                                .clear();
                        refreshLayout.setEnableLoadMore(true);
                    }
                    if (!data.getData()
                            .getDataList()
                            .isEmpty()) {
                        videoListAdapter.addData(data.getData()
                                .getDataList());
                        showContent();
                    } else if (current == 1) {
                        emptyData();
                    } else {
                        refreshLayout.setEnableLoadMore(false);
                    }
                    return;
                }
                errorData();
            }

            @Override
            public void onHttpError(HttpException error) {
                errorData();
            }

            @Override
            public void onFinish() {
                // Both finish calls run whichever way the request ends, so the refresh and
                // load-more indicators never stay spinning.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }


    @Override
    public void initData() {
        super.initData();
        // autoRefresh triggers the refresh listener, which loads page 1.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // Data loading waits for the enter animation to end.
        initData();
    }

    /**
     * Both choices open the same video picker and differ only in the analysis type they record
     * first; the close icon just dismisses.
     */
    private void selectionTypeDialog() {
        DimDialog dimDialog = new DimDialog(_mActivity);
        dimDialog.show();
        dimDialog.findViewById(R.id.low_iv)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dimDialog.dismiss();
                    }
                });
        dimDialog.findViewById(R.id.text_bt)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        type = "text";
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("video/*");
                        startActivityForResult(intent, REQUEST_TAKE_VIDEO);
                        dimDialog.dismiss();
                    }
                });
        dimDialog.findViewById(R.id.audio_bt)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        type = "audio";
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("video/*");
                        startActivityForResult(intent, REQUEST_TAKE_VIDEO);
                        dimDialog.dismiss();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_TAKE_VIDEO && data != null && data.getData() != null) {
            String videoPath = "";
            // On API 28 the picked URI is resolved with ContentUriResolver; every other version
            // uses FileUtils.getPath. A null result leaves the path empty.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
                String resultV = new ContentUriResolver(App.getAppContext()).getPath(data.getData());
                if (resultV != null) videoPath = resultV;
            } else {
                String resultV = FileUtils.getPath(App.getAppContext(), data.getData());
                if (resultV != null) videoPath = resultV;
            }
            if (videoPath.isEmpty()) {
                showToast(getString(R.string.Server_Error));
                return;
            }

            File uuid = new File(videoPath);
            // A path whose file does not exist is dropped silently.
            if (!uuid.exists()) {
                return;
            }
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(videoPath);
                // Duration is in milliseconds. A missing value makes parseInt throw, which the
                // catch below absorbs.
                int duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                // The limit is 5 × 60 × 1000 = 300000 ms, so a video of exactly five minutes is
                // rejected.
                if (duration >= 5 * 60 * 1000) {
                    showToast(getString(R.string.Video_duration_error));
                    return;
                }
                upload_video(videoPath, duration);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // Release is in finally so the retriever is freed on the early return and on
                    // exceptions too.
                    retriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Uploads the file, then requests processing, then starts polling; each step only runs after
     * the previous one succeeds.
     */
    private void upload_video(String videoPath, final int duration) {
        startDialog(getResources().getString(R.string.uploading), 0);
        String bucket = UUID.randomUUID()
                .toString();
        String encodeFile = FileUtils.getExtension(videoPath);
        // The server name is a random UUID plus the original extension, for example "<uuid>.mp4",
        // so repeated uploads of the same file never collide.
        fileName = bucket + "." + encodeFile;

        VideoUploader.getInstance()
                .upload(_mActivity, videoPath, fileName, new VideoUploader.UploadCallback() {
                    @Override
                    public void onSuccess(String result) {
                        XutilsHttpClient.getInstance().post("https://video.translation.example/api/mca/process-video", geParams(duration), new XutilsHttpClient.RequestCallback() {
                            @Override
                            public void onSuccess2(String result) {
                                try {
                                    JSONObject object = new JSONObject(result);
                                    int code = object.getInt("code");
                                    if (code == 200) {
                                        // The name is persisted only after processing is accepted,
                                        // so a failed upload leaves nothing to resume.
                                        mHandler.post(runnable);
                                        sharedPreferencesHelper.put("file_name", fileName);
                                    } else {
                                        hiddenDialog();
                                        showToast(getResources().getString(R.string.Server_Error));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    hiddenDialog();
                                }
                            }

                            @Override
                            public void onNoNetwork() {
                                hiddenDialog();
                            }

                            @Override
                            public void onHttpError(HttpException error) {
                                hiddenDialog();
                                showToast(getResources().getString(R.string.Server_Error));
                            }

                            @Override
                            public void onFinish() {
                            }
                        });
                    }

                    @Override
                    public void onProgress(int code) {
                        // Upload progress reuses the dialog with the uploading label, which keeps
                        // the cancel icon hidden.
                        startDialog(getResources().getString(R.string.uploading), code);
                    }

                    @Override
                    public void onError(String msg) {
                        hiddenDialog();
                        showToast(msg);
                    }
                });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flag makes any in-flight poll response return early after the fragment is
        // gone.
        polling = false;
        mHandler.removeCallbacks(runnable);
        // A null token removes every pending callback and message on this handler.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void startDialog(String str, int code) {
        // The dialog is shown once on creation; later calls only update its label and progress.
        if (videoTranslationLoadingDialog == null) {
            videoTranslationLoadingDialog = new ProgressDialog(_mActivity);
            videoTranslationLoadingDialog.show();
        }
        ImageView cancelIv = videoTranslationLoadingDialog.findViewById(R.id.cancel_iv);
        // Cancelling is only offered once the upload is done and analysis is running
        if (!str.equals(getResources().getString(R.string.uploading))) {
            cancelIv.setVisibility(View.VISIBLE);
            cancelIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel stops polling and hides the dialog but keeps the stored name, so the
                    // analysis can still be resumed later.
                    polling = false;
                    mHandler.removeCallbacks(runnable);
                    hiddenDialog();
                }
            });
        }
        videoTranslationLoadingDialog.updateProgress(code, str);
    }

    public void hiddenDialog() {
        if (videoTranslationLoadingDialog != null && videoTranslationLoadingDialog.isShowing()) {
            videoTranslationLoadingDialog.dismiss();
            // Nulling the reference lets the next startDialog create and show a new dialog.
            videoTranslationLoadingDialog = null;
        }
    }

    @Override
    public void onNetConnected(NetworkState networkState) {

    }
}
