/*
 * Shows a paged list of translated videos, fetched five at a time from a remote service into an
 * AiVideoAdapter inside a pull-to-refresh layout. A refresh resets page_num to 1 and replaces the
 * list, while load-more raises it and appends, and every response also decides whether adding a
 * new video is allowed and dims the add button when it is not. Row clicks branch on each item's
 * process status: the item is deleted, its single result is fetched again, or its output file is
 * downloaded to a cache file that MediaSaver then saves. The network callbacks and click handlers
 * share page_num, isAddVideo, popup and aiAnim. Video players are released when rows detach and
 * when the fragment pauses or goes invisible, and a RESULT_OK from the add screen triggers a fresh
 * first-page load.
 */
package com.cyredor.vellavio.ui.learning.ai_video_translation;

import android.animation.ObjectAnimator;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.AiVideoAdapter;
import app.network.GsonUtils;
import app.network.XutilsHttpClient;

import cn.jzvd.Jzvd;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.bean.AiVideoListData;
import com.cyredor.vellavio.utils.AppConstants;
import com.cyredor.vellavio.utils.ClickUtils;
import com.cyredor.vellavio.utils.DensityUtils;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.cyredor.vellavio.utils.MediaSaver;
import com.cyredor.vellavio.utils.ThreadUtils;
import com.cyredor.vellavio.view.CircularProgressView;
import com.cyredor.vellavio.view.costum_video_ui.AiTranslationVideo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.util.HashMap;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import com.cyredor.vellavio.receiver.NetworkState;

import com.chad.library.adapter.base.listener.OnItemChildClickListener;

public class AiVideoTranslationListFragment extends BaseFragment {

    @ViewInject(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @ViewInject(R.id.contentList)
    RecyclerView contentList;
    @ViewInject(R.id.addLyt)
    LinearLayout addLyt;
    /**
     * Request code that both the add button and the guide popup pass to startForResult;
     * onFragmentResult matches it to reload the list.
     */
    public static final int request_list_update = 7;
    /**
     * One-based page index that the refresh and load-more listeners change before each request.
     * The response callbacks read it when they run, to choose between replacing and appending, and
     * between the full-screen error state and a toast.
     */
    private int page_num = 1;
    private AiVideoAdapter aiVideoAdapter;

    public static AiVideoTranslationListFragment newInstance() {
        Bundle args = new Bundle();
        AiVideoTranslationListFragment fragment = new AiVideoTranslationListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Redraws every row so its text is rebuilt in the new language. The null check is needed
     * because the adapter only exists once initView has run.
     */
    @Override
    protected void getChangeLang() {
        super.getChangeLang();
        if (aiVideoAdapter != null) {
            aiVideoAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public int getLayout() {
        return R.layout.fragment_ai_video_list;
    }

    /**
     * Guide popup anchored above the add button. The add click, the popup's own click and
     * onDestroy all dismiss it and set it back to null.
     */
    private PopupWindow popup;

    @Override
    public void initData() {
        super.initData();
        // autoRefresh starts the refresh animation and fires the onRefresh listener below, which
        // sets page 1 and loads the list.
        refreshLayout.autoRefresh();
    }

    @Override
    public void initView() {
        setTitle("skin:ai_video_translation:text");
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The reset must come before the request, because the callback treats page 1 as a
                // replace and clears the old rows.
                page_num = 1;
                requestVideoList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Incremented before the call, so requestVideoList and its callback both see the
                // next page number.
                page_num++;
                requestVideoList();
            }
        });
        contentList.setLayoutManager(new LinearLayoutManager(_mActivity));
        aiVideoAdapter = new AiVideoAdapter();
        contentList.setAdapter(aiVideoAdapter);
        contentList.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                // Rows are recycled, so the detached row is matched to the global current player
                // by URL rather than by view identity.
                AiTranslationVideo jzvd = view.findViewById(R.id.aiVideo);
                if (jzvd != null && Jzvd.CURRENT_JZVD != null && jzvd.jzDataSource != null && jzvd.jzDataSource.containsTheUrl(Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl())) {
                    // 非全屏播放时释放视频
                    if (Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.screen != 1) {
                        Jzvd.releaseAllVideos();
                    }
                }

            }
        });
        aiVideoAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter holder, @NonNull View view, int position) {
                if (view.getId() == R.id.item_ll) {
                    // Status 3 or 4 deletes the item, allowing one delete per 3000 ms window.
                    // Status 1 or 2 re-fetches that item's result at most once per 5000 ms, with a
                    // toast for faster clicks. Any other status does nothing, and in each case the
                    // action only runs when isFastClick returns false.
                    if (aiVideoAdapter.getData().get(position).getProcess_status() == 3 || aiVideoAdapter.getData().get(position).getProcess_status() == 4) {
                        if (!ClickUtils.isFastClick(3000)) {
                            deleteVideo(aiVideoAdapter.getData().get(position).getUid());
                        }
                    } else if (aiVideoAdapter.getData().get(position).getProcess_status() == 1 || aiVideoAdapter.getData().get(position).getProcess_status() == 2) {
                        if (!ClickUtils.isFastClick(5000)) {
                            getItemResult(aiVideoAdapter.getData().get(position).getUid(), position);

                        } else {
                            showToast(getResources().getString(R.string.request_merge_limit_str));
                        }
                    }
                }
                // Only status 3 starts a download. The progress ring and icon come from the bound
                // row view, and downVideo returns early if either one is null.
                if (view.getId() == R.id.handle_ll) {
                    if (aiVideoAdapter.getData().get(position).getProcess_status() == 3) {
                        if (!ClickUtils.isFastClick(3000)) {
                            CircularProgressView circularProgressView = (CircularProgressView) aiVideoAdapter.getViewByPosition(position, R.id.cpv);
                            ImageView downImage = (ImageView) aiVideoAdapter.getViewByPosition(position, R.id.video_play_icon);
                            downVideo(circularProgressView, downImage, aiVideoAdapter.getData().get(position));

                        }
                    }
                }
            }
        });
    }

    @Event(R.id.addLyt)
    private void onclick(View v) {
        // While any loaded item has status 1 or 2 the button only shows a toast and never opens
        // the add screen.
        if (!isAddVideo) {
            showToast(getResources().getString(R.string.add_video_error));
            return;
        }
        // Once this flag is stored, onFinish stops showing the guide popup after later list loads.
        sharedPreferencesHelper.put("ai_video_addAnim", true);
        // Dismissing the popup runs its dismiss listener, which also cancels the bobbing animator.
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
        startForResult(AddAiVideoTranslationFragment.newInstance(), request_list_update);
    }

    /**
     * Posts page_num as it stands at call time, with a fixed page size of 5, and handles the
     * result as a first-page replace or a later-page append.
     */
    private void requestVideoList() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page_num", page_num);
        params.put("page_size", 5);
        XutilsHttpClient.getInstance().postList("https://videotranslate.example/api/get_video_list", params, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onSuccess2(String response) {
                AiVideoListData aiVideoListData = GsonUtils.getInstance().fromJson(response, AiVideoListData.class);
                // Only a parsed response with status 1 counts as success. A null parse or any
                // other status takes the error branch at the bottom.
                if (aiVideoListData != null && aiVideoListData.getStatus() == 1) {
                    if (!aiVideoListData.getData().isEmpty()) {
                        showContent();
                        // One item with status 1 or 2 on any loaded page turns adding off. Nothing
                        // in this loop sets the flag back to true. A first-page load starts from
                        // true, and getItemResult re-enables it once it sees status 3 or 4.
                        if (page_num == 1) {
                            isAddVideo = true;
                        }
                        for (int i = 0; i < aiVideoListData.getData().size(); i++) {
                            //1,2是禁止添加文件
                            if (aiVideoListData.getData().get(i).getProcess_status() == 1 || aiVideoListData.getData().get(i).getProcess_status() == 2) {
                                isAddVideo = false;
                                break;
                            }
                        }
                        if (isAddVideo) {
                            addLyt.setAlpha(1.0f);
                        } else {
                            addLyt.setAlpha(0.3f);
                        }
                        // Clearing happens after the status scan but before addData, so a first
                        // page replaces the old rows. The footer is removed and load-more turned
                        // back on because an earlier empty page may have added an empty footer and
                        // disabled it.
                        if (page_num == 1) {
                            aiVideoAdapter.removeAllFooterView();
                            aiVideoAdapter.getData().clear();
                            aiVideoAdapter.notifyDataSetChanged();
                            refreshLayout.setEnableLoadMore(true);
                        }
                        File folder = new File(AppConstants.filesDir + File.separator + "aiVideo" + File.separator);

                        // The downloaded mark comes from whether <filesDir>/aiVideo/<uid>.mp4
                        // exists. It is recomputed for every item on every page load.
                        for (int i = 0; i < aiVideoListData.getData().size(); i++) {
                            File f = new File(folder, aiVideoListData.getData().get(i).getUid() + ".mp4");
                            if (f.exists()) {
                                aiVideoListData.getData().get(i).setDownload(true);
                            } else {
                                aiVideoListData.getData().get(i).setDownload(false);
                            }
                        }

                        // Appends after the clear above, so page 1 ends with only the new rows and
                        // later pages add to the end.
                        aiVideoAdapter.addData(aiVideoListData.getData());
                    } else {
                        // An empty first page shows the empty state. An empty later page marks the
                        // end with a footer and disables load-more until the next first-page load
                        // re-enables it.
                        if (page_num == 1) {
                            emptyData();
                        } else {
                            isAdapterFooterEmptyView(aiVideoAdapter);
                            refreshLayout.setEnableLoadMore(false);
                        }
                    }
                } else {
                    if (page_num == 1) {
                        errorData();
                    } else {
                        showToast(getResources().getString(R.string.network_str));
                    }
                }
            }

            // Mirrors the bad-status branch: a failure on page 1 replaces the screen with an error
            // state, while a failure on later pages only shows a toast and keeps the loaded rows.
            @Override
            public void onHttpError(HttpException e) {
                if (page_num == 1) {
                    errorData();
                } else {
                    showToast(getResources().getString(R.string.network_str));
                }
            }

            @Override
            public void onNoNetwork() {
                networkData();
            }

            @Override
            public void onFinish() {
                // Both indicators are finished, because the same callback serves refresh and
                // load-more.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                addLyt.setVisibility(View.VISIBLE);
                // The stored flag defaults to false, so the popup appears after loads until the
                // add button or the popup itself is tapped.
                boolean addAnim = (boolean) sharedPreferencesHelper.get("ai_video_addAnim", false);
                if (!addAnim) {
                    showPopUp(addLyt);
                }
            }
        });
    }

    /**
     * Starts true and gates the add button. A loaded item with status 1 or 2 clears it; a
     * first-page load and getItemResult seeing status 3 or 4 set it again.
     */
    private boolean isAddVideo = true;

    /**
     * Returns early while a popup is already showing, so repeated loads do not stack popups.
     */
    private void showPopUp(View view) {
        if (popup != null && popup.isShowing()) {
            return;
        }
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.popup_guide_text_layout, null);
        popup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(_mActivity, 60));
        popup.setBackgroundDrawable(new BitmapDrawable());
        // The content is measured with unspecified specs to learn its natural size before it is
        // shown, so it can be centred over the anchor. For example, with the button at x=300,
        // width 200, and a measured width of 400, the popup x is 300 + 100 - 200 = 200. Its y is
        // the button's top minus the measured height minus 20 px.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int height = contentView.getMeasuredHeight();
        int width = contentView.getMeasuredWidth();
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        FrameLayout textLayout = contentView.findViewById(R.id.textLayout);

        // 显示 PopupWindow
        popup.showAtLocation(
                view,
                Gravity.NO_GRAVITY,
                location[0] + view.getWidth() / 2 - width / 2,  // 水平偏移量
                location[1] - height - 20 // 垂直偏移量
        );

        // Tapping the guide stores the flag, closes the popup and opens the add screen like the
        // button does, without checking isAddVideo.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharedPreferencesHelper.put("ai_video_addAnim", true);
                if (popup != null) {
                    popup.dismiss();
                    popup = null;
                }
                startForResult(AddAiVideoTranslationFragment.newInstance(), request_list_update);
            }
        });
        // Cancelling here stops the infinite animator on every dismiss path, including onDestroy.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (aiAnim != null) {
                    aiAnim.cancel();
                    aiAnim = null;
                }
            }
        });
        createAnim(textLayout);

    }

    private ObjectAnimator aiAnim;

    /**
     * Animates translationY from view.getY() to 20 px past it over 400 ms, reversing endlessly, so
     * one full down-and-back cycle takes 800 ms. The animator is kept in aiAnim so the dismiss
     * listener can cancel it.
     */
    private void createAnim(View view) {
        aiAnim = ObjectAnimator.ofFloat(view, "translationY", view.getY(), view.getY() + 20);
        aiAnim.setDuration(400);
        aiAnim.setRepeatMode(ObjectAnimator.REVERSE);
        aiAnim.setRepeatCount(ObjectAnimator.INFINITE);
        aiAnim.start();
    }

    /**
     * Downloads the item's output URL into a cache file, then hands it to MediaSaver under the
     * name <uid>.mp4. On save success it marks the matching row as downloaded, and the ring and
     * icon swap visibility through both phases.
     */
    public void downVideo(CircularProgressView circularProgressView, ImageView downImage, AiVideoListData.DataBean dataBean) {
        if (circularProgressView == null || downImage == null || dataBean == null) return;
        try {
            // The millisecond timestamp gives each download its own cache file name.
            String versionName = System.currentTimeMillis() + "";
            File file = new File(GeneralUtils.getCacheDirectory(_mActivity), "temp_video_" + versionName + ".mp4");
            XutilsHttpClient.getInstance().download(dataBean.getOut_file_url(), file.getPath(), new XutilsHttpClient.DownloadListener() {
                @Override
                public void onStart() {
                    circularProgressView.setVisibility(View.VISIBLE);
                    downImage.setVisibility(View.GONE);
                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {
                    // Computed in long arithmetic before the int cast, so current*100 cannot
                    // overflow int; for example, 3,000,000 of 12,000,000 bytes gives 25.
                    int progress = (int) (current * 100 / total);
                    // The view update is posted to the main thread.
                    ThreadUtils.runOnMainThread(() -> circularProgressView.animateProgress(progress, 3000L));
                }

                @Override
                public void onSuccess3(File file) {
                    String fileName = dataBean.getUid() + ".mp4";
                    // Resets the ring so the save phase's onProgress starts again from 0.
                    circularProgressView.setProgress(0);
                    MediaSaver.saveFileAsync(_mActivity, file, "video/mp4", fileName, "AppDict", new MediaSaver.SaveCallback() {
                        @Override
                        public void onSuccess(Uri savedUri) {
                            circularProgressView.setVisibility(View.GONE);
                            downImage.setVisibility(View.VISIBLE);
                            //更新item数据
                            int itemPosition = aiVideoAdapter.getItemPosition(dataBean);
                            if (itemPosition < 0) return;
                            AiVideoListData.DataBean bean = aiVideoAdapter.getData().get(itemPosition);
                            bean.setDownload(true);
                            // setData replaces the row in place and refreshes just that row.
                            aiVideoAdapter.setData(itemPosition, bean);
                        }

                        @Override
                        public void onError(String errorMsg) {
                            circularProgressView.setVisibility(View.GONE);
                            downImage.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onProgress(int progress) {
                            circularProgressView.setVisibility(View.VISIBLE);
                            downImage.setVisibility(View.GONE);
                            circularProgressView.animateProgress(progress, 3000L);
                        }
                    });
                }

                @Override
                public void onError2(String error) {

                }

                @Override
                public void onFinished() {
                    // This hides the ring once the download ends, but the asynchronous save that
                    // onSuccess3 started may show it again through onProgress.
                    circularProgressView.setVisibility(View.GONE);
                    downImage.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches one item by uid and rebuilds a fresh DataBean from the video_obj fields. It then
     * writes that bean to the index captured at click time, not to a position looked up again.
     */
    private void getItemResult(String uid, int position) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid);
        XutilsHttpClient.getInstance().postStrings("https://videotranslate.example/api/get_result", params, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onSuccess2(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("status") == 1) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONObject video_obj = data.getJSONObject("video_obj");
                        AiVideoListData.DataBean dataBean = new AiVideoListData.DataBean();
                        dataBean.setCreate_time(video_obj.getString("create_time"));
                        dataBean.setDuration(video_obj.getInt("duration"));
                        dataBean.setOut_file(video_obj.getString("out_file"));
                        dataBean.setOut_file_url(video_obj.getString("out_file_url"));
                        int process_status = video_obj.getInt("process_status");
                        dataBean.setProcess_status(process_status);
                        dataBean.setProcess_time(video_obj.getInt("process_time"));
                        dataBean.setUid(video_obj.getString("uid"));
                        dataBean.setVideo_cover(video_obj.getString("video_cover"));
                        dataBean.setUpdate_time(video_obj.getString("update_time"));
                        dataBean.setOutput_language_ug(video_obj.getString("output_language_ug"));
                        dataBean.setOutput_language_zh(video_obj.getString("output_language_zh"));
                        // This path can only raise isAddVideo back to true; a status of 1 or 2
                        // here leaves the flag as it was.
                        if (process_status == 3 || process_status == 4) {
                            isAddVideo = true;
                            addLyt.setAlpha(1.0f);
                        }
                        aiVideoAdapter.setData(position, dataBean);
                    } else {
                        showToast(jsonObject.getString("detail"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHttpError(HttpException e) {
                showToast(getResources().getString(R.string.network_str));
            }

            @Override
            public void onNoNetwork() {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    public void onNetConnected(NetworkState networkState) {

    }

    /**
     * A loading dialog covers the request and onFinish hides it. On status 1 the list reloads from
     * page 1 through autoRefresh, and a failed status shows the server's detail text.
     */
    private void deleteVideo(String uid) {
        showLoadingDialog();
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        XutilsHttpClient.getInstance().post("https://videotranslate.example/api/delete_video", params, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onSuccess2(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("status") == 1) {
                        refreshLayout.autoRefresh();
                    } else {
                        showToast(jsonObject.getString("detail"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHttpError(HttpException e) {

            }

            @Override
            public void onNoNetwork() {

            }

            @Override
            public void onFinish() {
                hideLoadingDialog();
            }
        });
    }

    /**
     * Only RESULT_OK with request_list_update reloads the list, and that refresh is queued with
     * post instead of being run directly.
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case request_list_update:
                    post(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.autoRefresh();
                        }
                    });
                    break;
            }
        }
    }

    /**
     * The first list load starts only after the enter transition ends, because initData calls
     * autoRefresh.
     */
    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        initData();
    }

    /**
     * All players are released when the fragment is hidden, so playback does not continue off
     * screen.
     */
    @Override
    public void onSupportInvisible() {
        Jzvd.releaseAllVideos();
        super.onSupportInvisible();
    }

    /**
     * Same release on pause, before the superclass handles it.
     */
    @Override
    public void onPause() {
        Jzvd.releaseAllVideos();
        super.onPause();
    }

    @Override
    public boolean onBackPressedSupport() {
        // The player gets the back press first and consumes it when backPress returns true;
        // otherwise the normal fragment back handling runs.
        if (Jzvd.backPress()) {
            return true;
        }
        return super.onBackPressedSupport();
    }


    @Override
    public void onDestroy() {
        // The popup is dismissed so its window does not outlive the fragment, and the dismiss
        // listener also cancels the animator.
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
        super.onDestroy();
    }

}
