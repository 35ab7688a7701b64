/*
 * Loads the grammar detail rows for one level and item through a POST request and plays example
 * sentences aloud. A tap on an example points the shared playIv and progressBar fields at that
 * row's play icon and spinner. The AudioPlayer listeners and the request callbacks then update
 * only those views, so only the most recently tapped row reflects playback. Audio URLs are cached
 * in CacheManager under the text plus a "/zh.mp3" or "/ug.mp3" suffix. The Chinese path asks
 * TranslationApi.ttsZh for a URL. The other path sends a request to AppConstants.ttsUrl and, once
 * it succeeds, plays the URL-encoded form of the same address. The player is released in
 * onDestroy.
 */
package com.cyredor.vellavio.ui.learning.grammar;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.GrammarDetailAdapter;
import app.network.FastJsonUtils;
import app.network.XutilsHttpClient;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.bean.GrammarDetailData;
import com.cyredor.vellavio.ui.home.TranslationApi;
import com.cyredor.vellavio.utils.AppConstants;
import com.cyredor.vellavio.utils.AudioPlayer;
import com.cyredor.vellavio.utils.CacheManager;
import com.cyredor.vellavio.utils.GeneralUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import com.cyredor.vellavio.listener.HttpCallback;

import com.cyredor.vellavio.receiver.NetworkState;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ViewInject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GrammarDetailFragment extends BaseFragment {
    /**
     * Both ids come from the arguments in initView and stay 0 when no arguments are present; they
     * are sent as primary_level and id.
     */
    private int level_id;
    private int item_id;
    @ViewInject(R.id.contentList)
    RecyclerView contentList;
    private GrammarDetailAdapter grammarDetailAdapter;
    /**
     * Points at the spinner in the last tapped row; it stays null until the first tap and is
     * replaced on every tap, which is why each use checks for null.
     */
    private ProgressBar progressBar;
    private CacheManager aCache;
    private AudioPlayer leesAudioPlayer;
    /**
     * Taken from playIv's drawable when listener 1 fires; it is used to stop the animation later.
     */
    private GifDrawable gifDrawable;
    private GifImageView playIv;
    public static GrammarDetailFragment newInstance(int level_id,int item_id) {
        Bundle args = new Bundle();
        // The item id is stored under "itemId" while the level keeps its own name; initView reads
        // both keys exactly as written here.
        GrammarDetailFragment fragment = new GrammarDetailFragment();
        args.putInt("level_id",level_id);
        args.putInt("itemId",item_id);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A cached URL is played at once; otherwise the spinner replaces the icon while the URL is
     * fetched, and the icon returns through the player listeners or the failure callbacks.
     */
    private void onAudioRequest(boolean isChinese,String txt) {
        if(isChinese){
            String cacheString = aCache.getString(txt + "/zh.mp3");
            if(cacheString == null){
                if(progressBar != null){
                    progressBar.setVisibility(View.VISIBLE);
                }
                if(playIv != null){
                    playIv.setVisibility(View.GONE);
                }
                TranslationApi.getInstance().ttsZh(txt, new HttpCallback() {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(String data) {
                        if (!isAdded() || isDetached()) return;
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                            String url = dataJsonObject.getString("url");
                            // Only the URL string is cached, with a lifetime argument of 60*60*24
                            // = 86400; the https-to-http replacement is applied when playing, so
                            // the cache holds the URL as received.
                            aCache.putString(txt + "/zh.mp3", url, 60 * 60 * 24);
                            if(leesAudioPlayer != null) leesAudioPlayer.play(url.replace("https","http"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(HttpException e) {
                        // A failure or cancellation shows the no-sound icon and hides the spinner,
                        // which leaves the row tappable again.
                        if(playIv != null){
                            playIv.setVisibility(View.VISIBLE);
                            playIv.setImageResource(R.drawable.no_sound_ic);
                        }
                        if(progressBar != null){
                            progressBar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onCancelled() {
                        if(playIv != null){
                            playIv.setVisibility(View.VISIBLE);
                            playIv.setImageResource(R.drawable.no_sound_ic);
                        }
                        if(progressBar != null){
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                });
            }else {
                if(progressBar != null){
                    progressBar.setVisibility(View.GONE);
                }
                if(playIv != null){
                    playIv.setVisibility(View.VISIBLE);
                }
                // The cached Chinese URL gets the same scheme replacement as a freshly fetched
                // one.
                if(leesAudioPlayer != null) leesAudioPlayer.play(cacheString.replace("https","http"));
            }
        }else {
            String cacheString = aCache.getString(txt + "/ug.mp3");
            if(cacheString == null){
                if(progressBar != null){
                    progressBar.setVisibility(View.VISIBLE);
                }
                if(playIv != null){
                    playIv.setVisibility(View.GONE);
                }
                // The response body is never read; success only triggers playback of the rebuilt,
                // encoded URL below.
                XutilsHttpClient.getInstance().getRequest(AppConstants.ttsUrl + txt, null, new XutilsHttpClient.RequestCallback() {
                    @Override
                    public void onNoNetwork() {
                        // No network, an HTTP error and a cancelled Chinese request all end in the
                        // same no-sound state.
                        if(playIv != null){
                            playIv.setVisibility(View.VISIBLE);
                            playIv.setImageResource(R.drawable.no_sound_ic);
                        }
                        if(progressBar != null){
                            progressBar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onHttpError(HttpException e) {
                        if(playIv != null){
                            playIv.setVisibility(View.VISIBLE);
                            playIv.setImageResource(R.drawable.no_sound_ic);
                        }
                        if(progressBar != null){
                            progressBar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess2(String data) {
                        if (!isAdded() || isDetached()) return;
                        //声音播放
                        try {
                            // Worked example: the text "a b" becomes "a+b", because URLEncoder
                            // encodes spaces as '+', so the played URL is AppConstants.ttsUrl +
                            // "a+b".
                            String encode = URLEncoder.encode(txt, "utf-8");
                            String url = AppConstants.ttsUrl + encode;
                            if(leesAudioPlayer != null) leesAudioPlayer.play(url);
                            // The encoded URL is cached after playback starts, so the cached
                            // branch below plays it unchanged, with no scheme replacement.
                            aCache.putString(txt + "/ug.mp3", url, 60 * 60 * 24);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }else {
                if(progressBar != null){
                    progressBar.setVisibility(View.GONE);
                }
                if(playIv != null){
                    playIv.setVisibility(View.VISIBLE);
                }
                if(leesAudioPlayer != null) leesAudioPlayer.play(cacheString);
            }
        }
    }

    private void request(){
        // The loading state stays until a callback switches to content, empty, error or
        // no-network.
        showLoading();
        HashMap<String, Object> params = new HashMap<>();
        params.put("primary_level", level_id);
        params.put("id", item_id);
        XutilsHttpClient.getInstance().postRequest("https://ext.edu.example/api_get_grammar_detail.action", params, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onNoNetwork() {
                networkData();
            }

            @Override
            public void onHttpError(HttpException e) {
                errorData();
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess2(String data) {
                if (!isAdded() || isDetached()) return;
                // Rows are parsed from the decoded response, not from the raw string.
                String decode = GeneralUtils.decodeDictionaryData(_mActivity, data);
                List<GrammarDetailData> mDatas = FastJsonUtils.getInstance().parseArray(decode, GrammarDetailData.class);
                if (!mDatas.isEmpty()) {
                    showContent();
                    grammarDetailAdapter.setList(mDatas);
                } else {
                    emptyData();
                }
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_grammar_detail;
    }

    @Override
    public void initData() {
        super.initData();
        request();
    }

    @Override
    public void initView() {
        setTitle("skin:detail:text");
        if(getArguments() != null){
            level_id = getArguments().getInt("level_id");
            item_id = getArguments().getInt("itemId");
        }
        contentList.setLayoutManager(new LinearLayoutManager(_mActivity));
        grammarDetailAdapter = new GrammarDetailAdapter();
        aCache = CacheManager.getInstance(_mActivity);
        contentList.setAdapter(grammarDetailAdapter);

        leesAudioPlayer = new AudioPlayer();
        // Listeners are registered under 1, 4, 9 and 3. The one under 1 shows the animated icon, 4
        // stops the animation, 9 shows the no-sound icon, and 3 shows the static icon.
        leesAudioPlayer.addListener(1, new AudioPlayer.AudioPlayerListener() {
            @Override
            public void onStateChanged(AudioPlayer audioPlayer,
                                       int audioState,
                                       @Nullable Object extField) {
                if(progressBar != null){
                    progressBar.setVisibility(View.GONE);
                }
                if(playIv != null){
                    playIv.setVisibility(View.VISIBLE);
                    playIv.setImageResource(R.drawable.say_sound_live_ic);
                    // The cast relies on say_sound_live_ic loading as a GifDrawable inside the
                    // GifImageView.
                    gifDrawable = (GifDrawable) playIv.getDrawable();
                    if(gifDrawable != null) gifDrawable.start();
                }
            }
        }).addListener(4, new AudioPlayer.AudioPlayerListener() {
            @Override
            public void onStateChanged(AudioPlayer audioPlayer,
                                       int audioState,
                                       @Nullable Object extField) {
                if (gifDrawable!=null&&playIv!=null) {
                    // The stop is posted to the icon's message queue so the drawable and the image
                    // change run on the view's thread.
                    playIv.post(this::stopAnimation);
                }
            }

            private void stopAnimation() {
                gifDrawable.stop();
                playIv.setImageResource(R.drawable.say_sound_static_ic);
            }
        }).addListener(9, new AudioPlayer.AudioPlayerListener() {
            @Override
            public void onStateChanged(AudioPlayer audioPlayer,
                                       int audioState,
                                       @Nullable Object extField) {
                if(progressBar != null){
                    progressBar.setVisibility(View.GONE);
                }
                if(gifDrawable != null){
                    gifDrawable.stop();
                }
                if(playIv != null){
                    playIv.setVisibility(View.VISIBLE);
                    playIv.setImageResource(R.drawable.no_sound_ic);
                }
            }
        }).addListener(3, new AudioPlayer.AudioPlayerListener() {
            @Override
            public void onStateChanged(AudioPlayer audioPlayer,
                                       int audioState,
                                       @Nullable Object extField) {
                if(progressBar != null){
                    progressBar.setVisibility(View.GONE);
                }
                if(gifDrawable != null){
                    gifDrawable.stop();
                }
                if(playIv != null){
                    playIv.setVisibility(View.VISIBLE);
                    playIv.setImageResource(R.drawable.say_sound_static_ic);
                }
            }
        });

        grammarDetailAdapter.setOnExampleClickListener((txt, isChinese, holder, position) -> {
            // The previous row is reset to its static icon and playback is stopped before the
            // fields move to the new row, so the old row is not left animating or spinning.
            if(progressBar != null){
                progressBar.setVisibility(View.GONE);
            }
            if(gifDrawable != null){
                gifDrawable.stop();
            }
            if(playIv != null){
                playIv.setVisibility(View.VISIBLE);
                playIv.setImageResource(R.drawable.say_sound_static_ic);
            }
            if(leesAudioPlayer != null){
                leesAudioPlayer.stop();
            }
            // Chinese examples use the zh_ views in the tapped row and all others use the ug_
            // views.
            if(isChinese){
                playIv = (GifImageView) holder.getViewByPosition(position,R.id.zh_play_iv);
                progressBar = (ProgressBar) holder.getViewByPosition(position,R.id.zh_play_progressbar);
            }else {
                playIv = (GifImageView) holder.getViewByPosition(position,R.id.ug_play_iv);
                progressBar = (ProgressBar) holder.getViewByPosition(position,R.id.ug_play_progressbar);
            }
            onAudioRequest(isChinese,txt);
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(leesAudioPlayer != null) leesAudioPlayer.release();
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        initData();
    }


    @Override
    public void onNetConnected(NetworkState networkState) {

    }

    @Override
    public void onNetDisconnected() {

    }
}
