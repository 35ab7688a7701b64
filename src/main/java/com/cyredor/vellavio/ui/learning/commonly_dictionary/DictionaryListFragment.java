/*
 * Presents a deck of dictionary word cards that the user swipes right through, with a striped
 * progress bar and a sliding marker tracking the position. After the enter animation, request()
 * posts the sub_sql argument and fills two lists from one decoded response: the card list shared
 * by the adapter and card helper, and a ChineseWordList list that supplies the total count and the
 * ids for the know screen. A right swipe reported to onSwiped runs addOnRequest, which advances
 * index and itemPosition together and animates the progress. Tapping a card plays cached or
 * freshly fetched TTS audio through one shared AudioPlayer, whose state callbacks swap that card's
 * icon and spinner.
 */
package com.cyredor.vellavio.ui.learning.commonly_dictionary;

import android.animation.ValueAnimator;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.bean.ChineseWordList;
import com.cyredor.vellavio.bean.DictionaryWordList;
import com.cyredor.vellavio.bean.KnowDataBean;
import com.cyredor.vellavio.ui.home.TranslationApi;
import com.cyredor.vellavio.utils.AppConfig;
import com.cyredor.vellavio.utils.AudioPlayer;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.cyredor.vellavio.utils.cardlib.CardItemHelperBase;
import com.cyredor.vellavio.utils.cardlib.CardLayoutManager;
import com.heiko.stripeprogressbar.StripeProgressBar;

import com.cyredor.vellavio.adapter.DictionaryListTanTanAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;

import app.network.FastJsonUtils;

import com.cyredor.vellavio.listener.HttpCallback;

import app.network.XutilsHttpClient;

import com.cyredor.vellavio.event.EventMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import com.chad.library.adapter.base.listener.OnItemChildClickListener;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import pl.droidsonroids.gif.GifImageView;
import pl.droidsonroids.gif.GifDrawable;

import com.cyredor.vellavio.utils.cardlib.CardConfig;
import com.cyredor.vellavio.utils.cardlib.CardSwipeListener;

import com.cyredor.vellavio.utils.cardlib.CardTouchHelper;

import com.cyredor.vellavio.receiver.NetworkState;

import org.greenrobot.eventbus.Subscribe;

/**
 * 常用词典-列表
 */
public class DictionaryListFragment extends BaseFragment {
    @ViewInject(R.id.tantan_list)
    RecyclerView tantanList;
    @ViewInject(R.id.tv_index)
    TextView indexTv;
    @ViewInject(R.id.anim_lyt)
    FrameLayout animLyt;
    @ViewInject(R.id.count_lyt)
    LinearLayout countLyt;
    @ViewInject(R.id.p_lyt)
    RelativeLayout pLyt;
    @ViewInject(R.id.npb_progress)
    StripeProgressBar npb_progress;
    @ViewInject(R.id.tv_items_count)
    TextView totalCountTv;
    @ViewInject(R.id.btm_lyt)
    RelativeLayout btmLyt;
    @ViewInject(R.id.seekbar_lyt)
    RelativeLayout seekbarLyt;

    /**
     * Card touch helper kept so the back button and the know-screen result can request a right
     * swipe of the top card.
     */
    private CardTouchHelper mReItemTouchHelper;
    /**
     * Cards shared by reference with the adapter and the card helper; filled once by request(), so
     * notifyDataSetChanged is needed after addAll.
     */
    private final List<DictionaryWordList> dictionaryWordLists = new ArrayList<>();
    private DictionaryListTanTanAdapter dictionaryListTanTanAdapter;
    /**
     * One-based number of the current card, shown in indexTv and used for the progress percent; it
     * stays one ahead of itemPosition.
     */
    private int index = 1;
    /**
     * TTS URL fetched for the current card; empty means not fetched yet, and addOnRequest clears
     * it so the next card fetches its own.
     */
    private String play_mp = "";
    /**
     * Usable track width in pixels, pLyt's width minus countLyt's; it stays 0 until the posted
     * measurement in initView runs.
     */
    private int progressBarWidth;
    private GifDrawable gifDrawable;
    private AudioPlayer leesAudioPlayer;
    /**
     * Spinner and play icon of the card tapped last; the shared player callbacks update whatever
     * these point to, and both are null until a card is tapped.
     */
    private ProgressBar progressBar;
    private GifImageView playIv;
    private String sql;
    /**
     * Same response parsed as ChineseWordList; its size is the total shown and the cap for index,
     * and itemPosition indexes it for the know screen.
     */
    private final List<ChineseWordList> isNoEmptyData = new ArrayList<>();
    /**
     * Zero-based position of the top card, advanced alongside index.
     */
    private int itemPosition = 0;

    /**
     * Puts the query under "sql" in the arguments, which initView reads back, so the fragment must
     * be created through here.
     */
    public static DictionaryListFragment newInstance(String sql) {
        Bundle args = new Bundle();
        DictionaryListFragment fragment = new DictionaryListFragment();
        args.putString("sql", sql);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_dictionary_tantan;
    }

    @Override
    public void initView() {

        showLoading();
        setTitle("skin:words_card:text");
        // Read before request() runs; request() sends it as sub_sql and stores it in
        // AppConfig.wordListQuery.
        sql = getArguments().getString("sql");

        //创建播放器，按播放器状态切换播放图标
        leesAudioPlayer = new AudioPlayer();
        // Callbacks are registered per player state number; this one loads the animated drawable
        // into the tapped card's icon, starts it and hides the spinner.
        leesAudioPlayer.addStateCallback(1, new AudioPlayer.StateCallback() {
            @Override
            public void onStateChanged(AudioPlayer audioPlayer, int state, @Nullable Object object) {
                if (playIv != null) {
                    playIv.setVisibility(View.VISIBLE);
                    playIv.setImageResource(R.drawable.play_gif_animation);
                    gifDrawable = (GifDrawable) playIv.getDrawable();
                }
                if (gifDrawable != null) {
                    gifDrawable.start();
                }
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        }).addStateCallback(4, new AudioPlayer.StateCallback() {
            // Stops the animation and restores the static yy4 icon, posted through playIv so the
            // swap runs on the main thread.
            @Override
            public void onStateChanged(AudioPlayer audioPlayer, int state, @Nullable Object object) {
                if (gifDrawable != null) {
                    if (playIv != null) {
                        playIv.setVisibility(View.VISIBLE);
                        playIv.post(new Runnable() {
                            @Override
                            public void run() {
                                gifDrawable.stop();
                                playIv.setImageResource(R.mipmap.yy4);
                            }
                        });
                    }
                }
            }
        }).addStateCallback(9, new AudioPlayer.StateCallback() {
            // Replaces the spinner with the yy5 icon, the same icon the TTS failure paths show.
            @Override
            public void onStateChanged(AudioPlayer audioPlayer, int state, @Nullable Object object) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                if (playIv != null) {
                    playIv.setVisibility(View.VISIBLE);
                    playIv.setImageResource(R.drawable.yy5);
                }
            }
        }).addStateCallback(3, new AudioPlayer.StateCallback() {
            // Hides the spinner and, if an animation was loaded, stops it and restores yy4 on the
            // main thread.
            @Override
            public void onStateChanged(AudioPlayer audioPlayer, int state, @Nullable Object object) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                if (gifDrawable != null) {
                    playIv.post(new Runnable() {
                        @Override
                        public void run() {
                            gifDrawable.stop();
                            playIv.setImageResource(R.mipmap.yy4);
                        }
                    });
                }
            }
        });


        // 用户操作流程
        CardConfig cardConfig = new CardConfig();
        cardConfig.setSwipeListener(new CardSwipeListener<DictionaryWordList>() {
            @Override
            public void onSwiping(RecyclerView.ViewHolder viewHolder, float dx, float ratio, int direction) {
                switch (direction) {
                    case ItemTouchHelper.UP:
                        Log.e("aaa", "swiping direction=up");
                        break;
                    case ItemTouchHelper.DOWN:
                        Log.e("aaa", "swiping direction=down");
                        break;
                    case ItemTouchHelper.RIGHT:
                        Log.e("aaa", "swiping direction=right");
                        break;
                }
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, DictionaryWordList list, int direction) {
                if (direction == ItemTouchHelper.RIGHT) {
                    addOnRequest();
                }
            }

            @Override
            public void onSwipedClear() {
                startWithPop(DictionaryNavigationFragment.newInstance());
            }
        });


        // Helper, manager and adapter all share dictionaryWordLists, so later additions reach the
        // card stack without rebuilding it.
        CardItemHelperBase cardItemHelper = new CardItemHelperBase(tantanList, dictionaryWordLists, cardConfig);
        mReItemTouchHelper = new CardTouchHelper(cardItemHelper);
        CardLayoutManager cardLayoutManager = new CardLayoutManager(mReItemTouchHelper, cardConfig);
        dictionaryListTanTanAdapter = new DictionaryListTanTanAdapter(dictionaryWordLists);
        tantanList.setLayoutManager(cardLayoutManager);
        tantanList.setAdapter(dictionaryListTanTanAdapter);

        dictionaryListTanTanAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter holder, @NonNull View view, int position) {
                // Looks up the tapped card's icon and spinner by position; the null checks below
                // allow either lookup to come back empty.
                playIv = (GifImageView) dictionaryListTanTanAdapter.getViewByPosition(position, R.id.audio_iv);
                progressBar = (ProgressBar) dictionaryListTanTanAdapter.getViewByPosition(position, R.id.progress_bar);
                // Only cards whose audio is null or contains "None" play TTS here.
                if (dictionaryWordLists.get(position).getAudio() == null || dictionaryWordLists.get(position).getAudio().contains("None")) {
                    //点击播放TTS
                    if (play_mp.isEmpty()) {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                        if (playIv != null) {
                            playIv.setVisibility(View.GONE);
                        }
                        //云端获取音频
                        TranslationApi.getInstance().ttsZh(dictionaryWordLists.get(position).getChinese(), new HttpCallback() {
                            @Override
                            public void onEmpty() {
                                if (progressBar != null) {
                                    progressBar.setVisibility(View.GONE);
                                }
                                if (playIv != null) {
                                    playIv.setVisibility(View.VISIBLE);
                                    playIv.setImageResource(R.drawable.yy5);
                                }
                            }

                            @Override
                            public void onError(HttpException httpE) {
                                // Stops callbacks that arrive after the fragment has left its
                                // activity, when getResources would throw.
                                if (!isAdded() || isDetached()) {
                                    return;
                                }
                                showToast(getResources().getString(R.string.request_error_txt));
                                if (progressBar != null) {
                                    progressBar.setVisibility(View.GONE);
                                }
                                if (playIv != null) {
                                    playIv.setVisibility(View.VISIBLE);
                                    playIv.setImageResource(R.drawable.yy5);
                                }
                            }

                            @Override
                            public void onSuccess(String s) {
                                if (!isAdded() || isDetached()) {
                                    return;
                                }
                                try {
                                    JSONObject object = new JSONObject(s);
                                    // Caches data.url for replay, then plays it with every "https"
                                    // replaced by "http"; if data or url is missing, the
                                    // JSONException is printed and play_mp stays empty, so the
                                    // next tap requests again.
                                    play_mp = object.getJSONObject("data").getString("url");
                                    leesAudioPlayer.play(play_mp.replace("https", "http"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFinish() {
                                hideLoadingDialog();
                            }
                        });
                    } else {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        if (playIv != null) {
                            playIv.setVisibility(View.VISIBLE);
                        }
                        //有音频
                        leesAudioPlayer.play(play_mp.replace("https", "http"));
                    }
                }
            }
        });

        //等待绘制
        npb_progress.post(new Runnable() {
            @Override
            public void run() {
                progressBarWidth = pLyt.getMeasuredWidth() - countLyt.getMeasuredWidth();
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        //初始化数据
        request();
    }

    /**
     * Loads the whole card set in one page-0 request; forget_num is a random value from 0 to 5.
     */
    private void request() {
        Random random = new Random();
        int s = random.nextInt(6);
        HashMap<String, String> map = new HashMap<>();
        map.put("unionid", getUnionId());
        //显示sql
        map.put("sub_sql", sql);
        map.put("page", "0");
        map.put("forget_num", s + "");//随机数
        XutilsHttpClient.getInstance().postWithParams("https://ext.edu.example/api_get_words_group.action", map, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onNoNetwork() {
                networkData();
            }

            @Override
            public void onHttpError(HttpException httpE) {
                errorData();
            }

            @Override
            public void onSuccess2(String result) {
                // The response is decoded first, then parsed twice from the same string into the
                // two lists.
                String s = GeneralUtils.decodeDictionaryData(_mActivity, result);
                dictionaryWordLists.addAll(FastJsonUtils.getInstance().parseArray(s, DictionaryWordList.class));
                isNoEmptyData.addAll(FastJsonUtils.getInstance().parseArray(s, ChineseWordList.class));
                // An empty result shows the empty state instead of the deck.
                if (!dictionaryWordLists.isEmpty()) {
                    showContent();
                    dictionaryListTanTanAdapter.notifyDataSetChanged();
                    //设置指示条看个人按钮可见
                    seekbarLyt.setVisibility(View.VISIBLE);
                    btmLyt.setVisibility(View.VISIBLE);
                    //设置总条目
                    totalCountTv.setText(isNoEmptyData.size() + "");

                    //记录ID
                    int[] ids = new int[dictionaryWordLists.size()];
                    for (int i = 0; i < dictionaryWordLists.size(); i++) {
                        if (i <= dictionaryWordLists.size() - 1) {
                            ids[i] = dictionaryWordLists.get(i).getId();
                        }
                    }
                    AppConfig.ids = ids;
                    AppConfig.wordListQuery = sql;

                    //默认设置条目
                    int ff = index * 100 / isNoEmptyData.size();
                    //计算百分比
                    float f3 = ff * (progressBarWidth / 100.0f);
                    setTvAnimation(npb_progress, (int) (ff));
                    // Slides the marker from its current x to f3 while the bar animates to ff.
                    setXAnimation(animLyt, animLyt.getX(), f3);
                } else {
                    emptyData();
                }
            }

            @Override
            public void onFinish() {
                hideLoadingDialog();
            }
        });
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //关闭播放器
        if (leesAudioPlayer != null) {
            leesAudioPlayer.release();
        }
        if (npb_progress.getAnimation() != null) {
            npb_progress.getAnimation().cancel();
        }
    }

    @Override
    public void onNetConnected(NetworkState state) {

    }

    @Override
    public void onNetDisconnected() {

    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventMessage event) {
        super.onEventMessage(event);
        // Event 9090 carries a boolean; only true opens the know screen for the top card, as
        // btn_know does, then refreshes the adapter.
        if (event.getCode() == 9090) {
            boolean isLast = (boolean) event.getData();
            if (isLast) {
                KnowDataBean knowDataBean = new KnowDataBean();
                knowDataBean.setId(isNoEmptyData.get(itemPosition).getId());
                knowDataBean.setShowNextLast(true);
                knowDataBean.setPosition(itemPosition);
                // The first card has no previous card, so lastId is set only from the second card
                // on.
                if (itemPosition > 0) {
                    knowDataBean.setLastId(AppConfig.ids[itemPosition - 1]);
                }
                // Request code 254 (100 × 2 + 54) matches the check in onFragmentResult.
                startForResult(DictionaryKnowFragment.newInstance(knowDataBean), 100 * 2 + 54);
                dictionaryListTanTanAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (requestCode == 100 * 2 + 54) {
            if (resultCode == RESULT_OK) {
                mReItemTouchHelper.swipe(ItemTouchHelper.RIGHT);
            }
        }
    }

    //前进到下一条并更新进度
    private void addOnRequest() {
        // Clears the cached URL so a tap on the next card fetches its own audio.
        play_mp = "";
        // Caps index at the total, so swipes past the last card leave progress at 100%: with 20
        // items, index 19 becomes 20, d = 100 and the marker moves to the full track width.
        if (index < isNoEmptyData.size()) {
            index++;
            itemPosition++;
            int d = index * 100 / isNoEmptyData.size();
            float f = d * (progressBarWidth / 100.0f);
            indexTv.setText(index + "");
            setTvAnimation(npb_progress, d);
            setXAnimation(animLyt, animLyt.getX(), f);
        }
    }

    @Event(value = {R.id.btn_know, R.id.btn_back})
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void click(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                mReItemTouchHelper.swipe(ItemTouchHelper.RIGHT);
                break;
            case R.id.btn_know:
                KnowDataBean knowDataBean = new KnowDataBean();
                knowDataBean.setId(isNoEmptyData.get(itemPosition).getId());
                knowDataBean.setShowNextLast(true);
                knowDataBean.setPosition(itemPosition);
                if (itemPosition > 0) {
                    knowDataBean.setLastId(AppConfig.ids[itemPosition - 1]);
                }
                startForResult(DictionaryKnowFragment.newInstance(knowDataBean), 100 * 2 + 54);
                break;
            default:
                break;
        }
    }

    private void setTvAnimation(StripeProgressBar progressBar, int progress) {
        // Animates the bar from its current value to progress over 200 ms, so each call starts
        // where the last one left off.
        ValueAnimator animator = ValueAnimator.ofInt(progressBar.getProgress(), progress).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int tempProgress = (int) animation.getAnimatedValue();
                progressBar.setProgress(tempProgress);
            }
        });
        animator.start();
    }

    private void setXAnimation(View mCircle, float previousX, float currentX) {
        // Slides the view's x from previousX to currentX over 200 ms; callers pass the current x
        // so the marker moves on from where it is.
        ValueAnimator animator = ValueAnimator.ofFloat(previousX, currentX).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float tempCurrentX = (float) animation.getAnimatedValue();
                mCircle.setX(tempCurrentX);
            }
        });
        animator.start();
    }
}
