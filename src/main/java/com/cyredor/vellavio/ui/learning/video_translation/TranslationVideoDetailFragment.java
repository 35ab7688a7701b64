/*
 * Shows the result of a video translation job: it fetches the processed result for a file name,
 * loads the video into a player and lists its timestamped Chinese and Uyghur lines, highlighting
 * them as playback advances. newInstance stores the file name in the arguments, initView reads it
 * and wires the adapter, player and audio listeners, and onEnterAnimationEnd then calls initData,
 * which sends the request. A successful response fills the list and builds the joined texts used
 * by the copy buttons. Tapping a line plays speech audio for it, and the URL is cached for a day.
 * progressBar, playIv and gifDrawable point at the tapped row's views and are shared by every
 * audio callback.
 */
package com.cyredor.vellavio.ui.learning.video_translation;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.bean.VideoDetailData;
import com.cyredor.vellavio.ui.home.TranslationApi;
import com.cyredor.vellavio.utils.AppConstants;
import com.cyredor.vellavio.utils.AudioPlayer;
import com.cyredor.vellavio.utils.CacheManager;
import com.cyredor.vellavio.utils.CenterLayoutManager;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.cyredor.vellavio.view.costum_video_ui.TranslationVideo;
import com.bumptech.glide.Glide;

import app.adapter.TimestampAdapter;
import app.network.GsonUtils;
import app.network.XutilsHttpClient;

import com.cyredor.vellavio.listener.HttpCallback;

import com.cyredor.vellavio.receiver.NetworkState;

import com.bumptech.glide.request.RequestOptions;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildLongClickListener;

public class TranslationVideoDetailFragment extends BaseFragment {

    @ViewInject(R.id.video_view)
    TranslationVideo videoView;

    @ViewInject(R.id.content_list)
    RecyclerView contentList;

    /**
     * Sent as the only request parameter. It is read from the arguments in initView and stays null
     * if no arguments were set.
     */
    private String file_name;
    /**
     * progressBar and playIv are reassigned on each row tap to the spinner and icon of the tapped
     * language in that row, so all audio callbacks update the most recently tapped row.
     */
    private ProgressBar progressBar;
    private GifImageView playIv;
    /**
     * Taken from playIv only when audio state 1 fires, so later stop calls act on the animation
     * shown in that row.
     */
    private GifDrawable gifDrawable;
    private AudioPlayer leesAudioPlayer;
    private TimestampAdapter videoTranslationContentAdapter;
    /**
     * Null until a response with code 200 arrives, and set back to null on any other response, so
     * the copy buttons do nothing until the data has loaded.
     */
    private VideoDetailData videoDetailData;
    /**
     * Maps word + "/ug.mp3" or word + "/zh.mp3" to an audio URL, with entries kept for 24 * 60 *
     * 60 = 86400 seconds.
     */
    private CacheManager aCache;
    private CenterLayoutManager layoutManager;

    @Override
    public int getLayout() {
        return R.layout.fragment_translation_video_detail;
    }

    /**
     * Creates the fragment with the file name in its arguments, so the value is available when
     * initView runs.
     */
    public static TranslationVideoDetailFragment newInstance(String file_name) {
        Bundle args = new Bundle();
        TranslationVideoDetailFragment fragment = new TranslationVideoDetailFragment();
        args.putString("file_name", file_name);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Each button copies one of the joined texts built in request; nothing is copied while the
     * data is absent or the matching text was never set.
     */
    @Event({R.id.copy_all, R.id.copy_zh, R.id.copy_ug})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.copy_zh:
                if (videoDetailData != null) {
                    if (videoDetailData.getData().getZh_content() != null) {
                        GeneralUtils.copyToClipboard(_mActivity, videoDetailData.getData().getZh_content());
                    }
                }

                break;
            case R.id.copy_ug:
                if (videoDetailData != null) {
                    if (videoDetailData.getData().getUg_content() != null) {
                        GeneralUtils.copyToClipboard(_mActivity, videoDetailData.getData().getUg_content());
                    }
                }

                break;
            case R.id.copy_all:
                if (videoDetailData != null) {
                    if (videoDetailData.getData().getAll_content() != null) {
                        GeneralUtils.copyToClipboard(_mActivity, videoDetailData.getData().getAll_content());
                    }
                }
                break;
        }
    }

    /**
     * Stops any current audio first, so only one clip plays; a null or empty word returns right
     * after that stop. isChinese picks between two sources: false uses AppConstants.ttsUrl, true
     * uses TranslationApi. A cache hit skips the network and plays at once.
     */
    private void onAudioZh(String word, boolean isChinese) {
        leesAudioPlayer.stop();
        if (word == null || word.isEmpty())
            return;
        if (!isChinese) {

            // For example, the word "abc" is looked up under the key "abc/ug.mp3".
            String cacheUrl = aCache.get(word + "/ug.mp3");
            if (cacheUrl == null) {
                if (progressBar != null)
                    progressBar.setVisibility(View.VISIBLE);
                if (playIv != null)
                    playIv.setVisibility(View.GONE);
                // The request goes to ttsUrl plus the raw word. Its response body is not read; on
                // success the URL that plays is rebuilt from the encoded word.
                XutilsHttpClient.getInstance().get(AppConstants.ttsUrl + word, null, new XutilsHttpClient.RequestCallback() {

                    @Override
                    public void onNoNetwork() {
                        // Both failure callbacks hide the spinner and restore the play icon, so
                        // the row does not stay in its loading look.
                        if (playIv != null) {
                            playIv.setVisibility(View.VISIBLE);
                            playIv.setImageResource(R.drawable.play);
                        }
                        if (progressBar != null)
                            progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onHttpError(HttpException error) {
                        if (playIv != null) {
                            playIv.setVisibility(View.VISIBLE);
                            playIv.setImageResource(R.drawable.play);
                        }
                        if (progressBar != null)
                            progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess2(String result) {
                        // The fragment may have left its activity while the request was running,
                        // so the callback returns before touching the player or cache.
                        if (!TranslationVideoDetailFragment.this.isAdded() || TranslationVideoDetailFragment.this.isDetached())
                            return;
                        try {
                            // UTF-8 form encoding makes spaces and non-ASCII text valid in the
                            // query, for example "a b" becomes "a+b".
                            String string = URLEncoder.encode(word, "utf-8");
                            String url = AppConstants.ttsUrl + string;
                            if (leesAudioPlayer != null)
                                leesAudioPlayer.play(url);
                            // The encoded URL is what gets cached, so a later cache hit plays the
                            // same address.
                            aCache.put(word + "/ug.mp3", url, 24 * 60 * 60);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });
            } else {
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);
                if (playIv != null)
                    playIv.setVisibility(View.VISIBLE);
                if (leesAudioPlayer != null)
                    leesAudioPlayer.play(cacheUrl);
            }
        } else {
            String cacheUrl = aCache.get(word + "/zh.mp3");
            if (cacheUrl == null) {
                if (progressBar != null)
                    progressBar.setVisibility(View.VISIBLE);
                if (playIv != null)
                    playIv.setVisibility(View.GONE);
                // The response is expected as JSON with the audio address at data.url.
                TranslationApi.getInstance().ttsZh(word, new HttpCallback() {

                    @Override
                    public void onError(HttpException error) {
                        if (playIv != null) {
                            playIv.setVisibility(View.VISIBLE);
                            playIv.setImageResource(R.drawable.play);
                        }
                        if (progressBar != null)
                            progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNoNetwork() {
                        if (playIv != null) {
                            playIv.setVisibility(View.VISIBLE);
                            playIv.setImageResource(R.drawable.play);
                        }
                        if (progressBar != null)
                            progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(String result) {
                        if (!isAdded() || isDetached()) return;
                        try {
                            // If data or url is missing, the JSONException is caught and printed,
                            // and nothing plays.
                            JSONObject jsonObject = new JSONObject(result);
                            JSONObject data = jsonObject.getJSONObject("data");
                            String url = data.getString("url");
                            aCache.put(word + "/zh.mp3", url, 24 * 60 * 60);
                            leesAudioPlayer.play(url.replace("https", "http"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });

            } else {
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);
                if (playIv != null)
                    playIv.setVisibility(View.VISIBLE);
                leesAudioPlayer.play(cacheUrl.replace("https", "http"));
            }
        }

    }

    @Override
    public void onNetConnected(NetworkState networkState) {

    }

    /**
     * Called from onEnterAnimationEnd after initView has built the adapter, which the response
     * handler fills.
     */
    @Override
    public void initData() {
        super.initData();
        request();
    }

    @Override
    public void initView() {
        // The loading dialog shown here is hidden in the request's onFinish.
        mandarinLoadingShow(getResources().getString(R.string.loading));
        setTitle("skin:detail:text");
        if (getArguments() != null) {
            file_name = getArguments().getString("file_name");
        }
        layoutManager = new CenterLayoutManager(_mActivity);
        contentList.setLayoutManager(layoutManager);
        videoTranslationContentAdapter = new TimestampAdapter();
        contentList.setAdapter(videoTranslationContentAdapter);

        // Fullscreen changes go to the activity, while playback progress drives the highlighted
        // line.
        videoView.setVideoChangeListener(new TranslationVideo.VideoChangeListener() {
            @Override
            public void onFullscreenChanged(boolean isFullscreen) {
                if (isFullscreen) {
                    _mActivity.enterFullScreen();
                } else {
                    _mActivity.exitFullScreen();
                }
            }

            @Override
            public void onCompletion() {
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);
                if (gifDrawable != null)
                    gifDrawable.stop();
                if (playIv != null) {
                    playIv.setVisibility(View.VISIBLE);
                    playIv.setImageResource(R.drawable.icon_play);
                }
                if (leesAudioPlayer != null) {
                    leesAudioPlayer.reset();
                }
                layoutManager.scrollToPositionWithOffset(0, 0);
            }

            @Override
            public void onProgress(int progress, long position, long duration) {
                // Milliseconds are truncated to whole seconds, for example 12750 ms gives 12.
                int seconds = (int) (position / 1000);
                // the highlighted line only moves forward
                if (TranslationVideo.maxSecond <= seconds) {
                    TranslationVideo.maxSecond = seconds;
                    if (videoTranslationContentAdapter != null) {
                        videoTranslationContentAdapter.setCurrentTime(TranslationVideo.maxSecond);
                    }
                }
            }
        });

        // The adapter reports the row for the current time, and that row is scrolled to the top
        // with no offset.
        videoTranslationContentAdapter.setPositionListener(new TimestampAdapter.PositionListener() {
            @Override
            public void onPositionChanged(int position) {
                layoutManager.scrollToPositionWithOffset(position, 0);
            }
        });

        // The player and cache exist before any row can be tapped, because the click listeners
        // that use them are registered further down.
        leesAudioPlayer = new AudioPlayer();
        aCache = CacheManager.getInstance(_mActivity);

        // Listeners are registered by integer state code and chained. Code 1 hides the spinner and
        // shows the animated speaker image, then stores its drawable so other states can stop it.
        leesAudioPlayer
                .setStateListener(1, (player, state, extra) -> {
                    if (progressBar != null)
                        progressBar.setVisibility(View.GONE);
                    if (playIv != null) {
                        playIv.setVisibility(View.VISIBLE);
                        playIv.setImageResource(R.drawable.play_speaker);
                        gifDrawable = (GifDrawable) playIv.getDrawable();
                        if (gifDrawable != null)
                            gifDrawable.start();
                    }
                })
                .setStateListener(4, new AudioPlayer.AudioPlayerListener() {
                    @Override
                    public void onStateChanged(AudioPlayer player, int state, @Nullable Object data) {
                        if (gifDrawable == null || playIv == null) return;
                        // View.post queues resetPlayIcon on playIv's message queue. Because it
                        // reads the fields when it runs, it acts on whatever row playIv points to
                        // at that moment.
                        playIv.post(this::resetPlayIcon);
                    }

                    private void resetPlayIcon() {
                        gifDrawable.stop();
                        playIv.setImageResource(R.drawable.icon_play);
                    }

                })
                .setStateListener(9, (player, state, extra) -> {
                    if (progressBar != null)
                        progressBar.setVisibility(View.GONE);
                    if (gifDrawable != null) gifDrawable.stop();
                    if (playIv != null) {
                        playIv.setVisibility(View.VISIBLE);
                        playIv.setImageResource(R.drawable.play);
                    }
                })
                .setStateListener(5, (player, state, extra) -> {
                    if (progressBar != null)
                        progressBar.setVisibility(View.GONE);
                    if (gifDrawable != null) gifDrawable.stop();
                    if (playIv != null) {
                        playIv.setVisibility(View.VISIBLE);
                        playIv.setImageResource(R.drawable.icon_play);
                    }
                });

        videoTranslationContentAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter holder, @NonNull View view, int position) {
                // The previous row is reset, and the video paused, before the fields are pointed
                // at the new row's views; otherwise the old row would keep its spinner or running
                // animation.
                release_current_item();
                if (view.getId() == R.id.content_tv) {
                    // getViewByPosition returns null when the row has no bound view, which is why
                    // every use of progressBar and playIv is null-checked.
                    progressBar = (ProgressBar) videoTranslationContentAdapter.getViewByPosition(position, R.id.progress_bar_zh);
                    playIv = (GifImageView) videoTranslationContentAdapter.getViewByPosition(position, R.id.play_iv_zh);
                    onAudioZh(videoTranslationContentAdapter.getData().get(position).getChinese(), true);

                } else if (view.getId() == R.id.uyghur_tv) {
                    progressBar = (ProgressBar) videoTranslationContentAdapter.getViewByPosition(position, R.id.progress_bar_ug);
                    playIv = (GifImageView) videoTranslationContentAdapter.getViewByPosition(position, R.id.play_iv_ug);
                    onAudioZh(videoTranslationContentAdapter.getData().get(position).getUyghur(), false);
                }
            }
        });

        // A long press copies only the pressed language's text. Returning true consumes the event,
        // so no click, and no audio, follows it.
        videoTranslationContentAdapter.setOnItemChildLongClickListener(new OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(@NonNull BaseQuickAdapter holder, @NonNull View view, int position) {
                if (view.getId() == R.id.content_tv)
                    GeneralUtils.copyToClipboard(_mActivity, videoTranslationContentAdapter.getData().get(position).getChinese());
                else if (view.getId() == R.id.uyghur_tv)
                    GeneralUtils.copyToClipboard(_mActivity, videoTranslationContentAdapter.getData().get(position).getUyghur());
                return true;
            }
        });
    }

    @Override
    public boolean onBackPressedSupport() {
        // When the player library handles the back press, it is consumed here and the fragment
        // stays open.
        if (Jzvd.backPress()) {
            return true;
        }
        return super.onBackPressedSupport();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resetting the static value lets the next opened video start highlighting from 0 seconds.
        TranslationVideo.maxSecond = 0;
        release_current_item();
        // The video player and audio player are released after the row UI is reset.
        Jzvd.releaseAllVideos();
        if (leesAudioPlayer != null) {
            leesAudioPlayer.release();
        }
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // The data request is held back until the enter animation has finished.
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // A NullPointerException from the player library is caught and logged, so it does not
            // propagate out of onPause.
            Jzvd.goOnPlayOnPause();
        }catch (NullPointerException e){
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        Jzvd.goOnPlayOnResume();
    }

    /**
     * Pauses the video and returns the tapped row's spinner, animation and icon to their idle
     * state. It does not stop the audio player; onAudioZh does that.
     */
    private void release_current_item() {
        try {
            Jzvd.goOnPlayOnPause();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        if (gifDrawable != null)
            gifDrawable.stop();
        if (playIv != null) {
            playIv.setVisibility(View.VISIBLE);
            playIv.setImageResource(R.drawable.icon_play);
        }
    }

    /**
     * Posts the file name and, on success, sets up the poster, the player, the list rows and the
     * three joined texts.
     */
    private void request() {
        HashMap<String, String> args = new HashMap<>();
        args.put("file_name", file_name);
        XutilsHttpClient.getInstance().post("https://vtrans.edu.example/api/mca/get-media-process-result", args, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onNoNetwork() {

            }

            @Override
            public void onHttpError(HttpException error) {
                if (!TranslationVideoDetailFragment.this.isAdded() || TranslationVideoDetailFragment.this.isDetached())
                    return;
                showToast(getResources().getString(R.string.network_response_error));
            }

            @Override
            public void onSuccess2(String result) {
                if (!TranslationVideoDetailFragment.this.isAdded() || TranslationVideoDetailFragment.this.isDetached())
                    return;
                videoDetailData = GsonUtils.getInstance().fromJson(result, VideoDetailData.class);
                // Only a non-empty result whose parsed code is 200 is used; anything else clears
                // videoDetailData.
                if (!result.isEmpty() && videoDetailData != null && videoDetailData.getCode() == 200) {
                    // Glide's frame option is in microseconds, so the poster is taken from the
                    // frame at 1 second of the video.
                    RequestOptions options = new RequestOptions()
                            .frame(1000000L)
                            .centerCrop();
                    Glide.with(_mActivity)
                            .setDefaultRequestOptions(options)
                            .load(videoDetailData.getData().getVideoUrl())
                            .into(videoView.posterImageView);

                    // The video URL is played through getProxyUrl rather than directly, with an
                    // empty title, screen mode 0 and the JZMediaSystem engine.
                    videoView.setUp(App.getFragmentHelper(App.getAppContext()).getProxyUrl(videoDetailData.getData().getVideoUrl())
                            , "", 0, JZMediaSystem.class);

                    List<VideoDetailData.DataBean.TransDataBean> dataList = videoDetailData.getData().getTransData();
                    videoTranslationContentAdapter.setNewData(dataList);

                    ArrayList<String> ugDataList = new ArrayList<>();
                    ArrayList<String> zhDataList = new ArrayList<>();
                    ArrayList<String> allDataList = new ArrayList<>();
                    // The three lists are filled in row order, and the combined text puts each
                    // row's Chinese before its Uyghur. For rows (A, a) and (B, b) this gives zh
                    // "A\nB", ug "a\nb" and all "A\na\nB\nb".
                    for (VideoDetailData.DataBean.TransDataBean transDataBean : dataList) {
                        ugDataList.add(transDataBean.getUyghur());
                        zhDataList.add(transDataBean.getChinese());
                        allDataList.add(transDataBean.getChinese() + "\n" + transDataBean.getUyghur());
                    }
                    String joinedUgRes = GeneralUtils.joinWithSeparator(ugDataList, "\n");
                    videoDetailData.getData().setUg_content(joinedUgRes);

                    String joinedZhRes = GeneralUtils.joinWithSeparator(zhDataList, "\n");
                    videoDetailData.getData().setZh_content(joinedZhRes);

                    String joinedRes = GeneralUtils.joinWithSeparator(allDataList, "\n");
                    videoDetailData.getData().setAll_content(joinedRes);

                } else {
                    videoDetailData = null;
                }

            }

            @Override
            public void onFinish() {
                // The loading dialog shown in initView is hidden here.
                mandarinHiddenDialog();
            }
        });
    }
}
