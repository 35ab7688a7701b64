/*
 * Shows a swipeable stack of Chinese word cards fetched from the server, with a progress bar and a
 * sliding position marker that follow how far the user has moved through the stack. initView wires
 * up the audio player, the card swipe callbacks, the adapter and the measured progress width, and
 * the data request runs once the enter animation ends. A right swipe, whether by gesture, by the
 * next button or after the detail page returns RESULT_OK, advances index and itemPosition together
 * and re-animates the progress. The detail page receives the current word id, its position and the
 * previous id from the shared AppConstants.ids array that the request fills in.
 */
package com.cyredor.vellavio.ui.learning.commonly_chinese_word;

import android.animation.ValueAnimator;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.adapter.ChineseListTanTanAdapter;
import app.network.FastJsonUtils;
import app.network.XutilsHttpClient;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.bean.ChineseWordList;
import com.cyredor.vellavio.bean.KnowDataBean;
import com.cyredor.vellavio.utils.AppConstants;
import com.cyredor.vellavio.utils.AudioPlayer;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.cyredor.vellavio.utils.cardlib.CardItemHelperBase;
import com.cyredor.vellavio.utils.cardlib.CardLayoutManager;
import com.heiko.stripeprogressbar.StripeProgressBar;

import com.cyredor.vellavio.event.EventMessage;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.greenrobot.eventbus.ThreadMode;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import com.cyredor.vellavio.receiver.NetworkState;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import com.chad.library.adapter.base.listener.OnItemChildClickListener;

import org.greenrobot.eventbus.Subscribe;

import com.cyredor.vellavio.utils.cardlib.CardConfig;
import com.cyredor.vellavio.utils.cardlib.CardSwipeListener;

import com.cyredor.vellavio.utils.cardlib.CardTouchHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Two lists receive the same parsed response: chineseWordLists backs the adapter and the swipe
 * helper, and isNoEmptyData is used for the total count, the progress percentage and looking up
 * the current word.
 */
public class ChineseWordListFragment extends BaseFragment {

    @ViewInject(R.id.tantanList)
    RecyclerView tantanList;
    /**
     * Drives programmatic right swipes from the next button and from a returned detail result,
     * built around helperCallback.
     */
    private CardTouchHelper mReItemTouchHelper;

    private CardItemHelperBase<ChineseWordList> helperCallback;
    private String sql;
    /**
     * Shared by reference with the adapter and the card helper, so responses must be added to this
     * list in place rather than by assigning a new one.
     */
    private List<ChineseWordList> chineseWordLists = new ArrayList<>();
    private ChineseListTanTanAdapter chineseListTanTanAdapter;
    @ViewInject(R.id.indexTv)
    TextView indexTv;
    @ViewInject(R.id.totalCountTv)
    TextView totalCountTv;
    @ViewInject(R.id.animLyt)
    FrameLayout animLyt;
    @ViewInject(R.id.pLyt)
    RelativeLayout pLyt;
    @ViewInject(R.id.countLyt)
    LinearLayout countLyt;
    /**
     * Width available for the marker to travel, the parent width minus the count layout; it stays
     * zero until the post runnable in initView has run.
     */
    private int progressBarWidth;

    @ViewInject(R.id.npb_progress)
    StripeProgressBar npb_progress;
    /**
     * One-based number of the card on top, shown in indexTv and used for the progress percentage.
     */
    private int index = 1;


    /**
     * Duration in milliseconds of both the progress and the marker animations.
     */
    public static final int Animation_refresh_time = 200;
    private AudioPlayer leesAudioPlayer;
    private GifImageView playIv;
    private GifDrawable gifDrawable;
    @ViewInject(R.id.seekbarLyt)
    RelativeLayout seekbarLyt;

    @ViewInject(R.id.btmLyt)
    RelativeLayout btmLyt;

    /**
     * Zero-based position of the top card in isNoEmptyData and AppConstants.ids; addOnRequest
     * advances it together with index.
     */
    private int itemPosition=0;

    private List<ChineseWordList> isNoEmptyData = new ArrayList<>();

    /**
     * Next swipes the top card away to the right; the open button starts the detail page for the
     * current card and waits for a result with request code 254.
     */
    @Event(value = {R.id.intoIv, R.id.nextTv, R.id.playIv})
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void click(View view) {
        final int id = view.getId();
        switch (id) {
            case R.id.nextTv:
                mReItemTouchHelper.swipe(ItemTouchHelper.RIGHT);
                break;
            case R.id.intoIv:
                KnowDataBean knowDataBean=new KnowDataBean();
                knowDataBean.setId(isNoEmptyData.get(itemPosition).getId());
                knowDataBean.setShowNextLast(true);
                knowDataBean.setPosition(itemPosition);
                // The first card has no previous card, so the last id is set only from the second
                // card onward.
                if(itemPosition>0) {
                    knowDataBean.setLastId(AppConstants.ids[itemPosition-1]);
                }
                startForResult(ChineseKnowFragment.newInstance(knowDataBean), 254);
                break;
            default:
                break;
        }
    }

    /**
     * The filter string is passed through the arguments bundle and read back in initView, and it
     * is sent to the server as sub_sql.
     */
    public static ChineseWordListFragment newInstance(String sql) {

        Bundle args = new Bundle();
        ChineseWordListFragment fragment = new ChineseWordListFragment();
        args.putString("sql", sql);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs after each right swipe and clears playUrl; it stops advancing once index reaches the
     * list size, so the last card leaves the progress at 100 percent.
     */
    private void addOnRequest() {
        playUrl="";
            if (index < isNoEmptyData.size()) {
                index++;
                itemPosition++;
                // Integer percentage: with 20 cards, moving from card 1 to card 2 gives 2 * 100 /
                // 20 = 10.
                int i = index * 100 / isNoEmptyData.size();
                // Converts the percentage to a pixel offset, so with a width of 400 and 10 percent
                // the marker slides to x = 40.
                float v = (float) i * ((float) progressBarWidth / 100);
                indexTv.setText(index + "");
                setTvAnimation(npb_progress, i);
                setXAnimation(animLyt, animLyt.getX(), v);
            }
    }


    @Override
    public int getLayout() {
        return R.layout.lees_fragment_tan_tan_card;
    }

    @Override
    public void initData() {
        super.initData();
        request();
    }

    /**
     * Sends one page request with the user id, the filter and a random forget_num between 0 and 5,
     * and routes no-network and HTTP errors to the base class states.
     */
    private void request() {
        Random random = new Random();
        int i = random.nextInt(6);
        HashMap<String, String> stringHashMap = new HashMap<>();
        stringHashMap.put("unionid", getUnionId());
        stringHashMap.put("sub_sql", sql);
        stringHashMap.put("page", "0");

        stringHashMap.put("forget_num", i + "");

        XutilsHttpClient.getInstance().request("https://ext.edu.example/api_get_single_word_group.action", stringHashMap, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onNoNetwork() {
                networkData();
            }

            @Override
            public void onHttpError(HttpException e) {
                errorData();
            }

            @Override
            public void onSuccess2(String o) {
                // The callback can arrive after the fragment has left its activity, so views and
                // _mActivity are touched only while it is still attached.
                if (isAdded() && !isDetached()) {
                    // The response body passes through GeneralUtils.decodeDictionaryData before
                    // being parsed as a JSON array of words.
                    String unZipData = GeneralUtils.decodeDictionaryData(_mActivity, o);
                    chineseWordLists.addAll(FastJsonUtils.getInstance().parseArray(unZipData, ChineseWordList.class));
                    isNoEmptyData.addAll(FastJsonUtils.getInstance().parseArray(unZipData, ChineseWordList.class));

                    chineseListTanTanAdapter.notifyDataSetChanged();
                    if (!chineseWordLists.isEmpty()) {
                        showContent();
                        seekbarLyt.setVisibility(View.VISIBLE);
                        btmLyt.setVisibility(View.VISIBLE);
                        totalCountTv.setText(isNoEmptyData.size() + "");
                        // Copies every word id, in list order, into the shared AppConstants.ids so
                        // the detail page can find neighbouring words by position.
                        int[] cIds = new int[chineseWordLists.size()];
                        for (int i1 = 0; i1 < chineseWordLists.size(); i1++) {
                            if (i1 <= chineseWordLists.size() - 1) {
                                cIds[i1] = chineseWordLists.get(i1).getId();
                            }
                        }
                        AppConstants.ids = cIds;
                        AppConstants.wordListQuery = sql;
                        npb_progress.setMax(100);
                        // Initial progress for card 1: with 3 cards, 1 * 100 / 3 gives 33, and
                        // with a width of 300 the marker moves to 99.
                        int i1 = index * 100 / isNoEmptyData.size();
                        float v = ((float) progressBarWidth * i1) / 100;
                        setTvAnimation(npb_progress, i1);
                        setXAnimation(animLyt, animLyt.getX(), v);
                        indexTv.setText(index + "");
                    } else {
                        emptyData();
                    }
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Animates the bar from its current progress to the target integer over
     * Animation_refresh_time, updating it on every frame.
     */
    private void setTvAnimation(final StripeProgressBar textView, int progress) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(textView.getProgress(), progress).setDuration(Animation_refresh_time);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (Integer) animation.getAnimatedValue();
                textView.setProgress(currentValue);
            }
        });
        valueAnimator.start();
    }

    /**
     * Animates a view's x from the start value to the end value; the parameter names say top and
     * y, but the values are applied horizontally.
     */
    private void setXAnimation(final View view, float top, float y) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(top, y).setDuration(Animation_refresh_time);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (float) animation.getAnimatedValue();
                view.setX(currentValue);
            }
        });
        valueAnimator.start();
    }

    /**
     * Reads the filter string, registers the audio listeners, builds the card stack and schedules
     * the width measurement.
     */
    @Override
    public void initView() {
        showLoading();
        setTitle("skin:word_card:text");
        Bundle arguments = getArguments();
        sql = arguments.getString("sql");
        leesAudioPlayer = new AudioPlayer();
        // The listener registered for event 1 swaps in the animated playing GIF and starts it; the
        // listener for event 4 stops it and restores the voice icon on the UI thread through post;
        // the listener for event 9 does nothing.
        leesAudioPlayer.addListener(1, new AudioPlayer.AudioPlayerListener() {
            @Override
            public void onEvent(AudioPlayer p, int what, @Nullable Object data) {
                if (playIv != null) {
                    playIv.setImageResource(R.drawable.playing_icon);
                    gifDrawable = (GifDrawable) playIv.getDrawable();
                    if (gifDrawable != null) {
                        gifDrawable.start();
                    }
                }
            }
        }).addListener(4, new AudioPlayer.AudioPlayerListener() {
            @Override
            public void onEvent(AudioPlayer p, int what, @Nullable Object data) {
                if (gifDrawable != null && playIv != null) {
                    playIv.post(new Runnable() {
                        @Override
                        public void run() {
                            gifDrawable.stop();
                            playIv.setImageResource(R.mipmap.play_btn_voice);

                        }
                    });
                }
            }
        }).addListener(9, new AudioPlayer.AudioPlayerListener() {
            @Override
            public void onEvent(AudioPlayer p, int what, @Nullable Object data) {
            }
        });


        CardConfig cardConfig = new CardConfig();
        // Only right swipes move the progress forward, and once the stack is empty this page is
        // replaced by ChineseNavigationFragment.
        cardConfig.setSwipeListener(new CardSwipeListener<ChineseWordList>() {
            @Override
            public void onSwiping(RecyclerView.ViewHolder viewHolder, float dx, float ratio, int direction) {

            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, ChineseWordList o, int direction) {
                if (direction == ItemTouchHelper.RIGHT) {
                    addOnRequest();
                }
            }

            @Override
            public void onSwipedClear() {
                startWithPop(ChineseNavigationFragment.newInstance());
            }
        });


        // The card helper, the touch helper and the layout manager all share the same list and
        // config, so swipe removal and layout work on the same data.
        helperCallback = new CardItemHelperBase<>(tantanList, chineseWordLists, cardConfig);
        mReItemTouchHelper = new CardTouchHelper(helperCallback);
        CardLayoutManager cardLayoutManager = new CardLayoutManager(mReItemTouchHelper, cardConfig);

        chineseListTanTanAdapter = new ChineseListTanTanAdapter(chineseWordLists);
        tantanList.setLayoutManager(cardLayoutManager);
        tantanList.setAdapter(chineseListTanTanAdapter);
        // Tapping the play icon on a card keeps a reference to that icon so the audio listeners
        // can animate it.
        chineseListTanTanAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter holder, @NonNull View view, int position) {
                playIv = (GifImageView) chineseListTanTanAdapter.getViewByPosition(position, R.id.playIv);
                // 多个音频以逗号分隔时，每次点击轮流播放下一个
                if (chineseWordLists.get(position).getAudio().contains(",")) {
                    String[] split = chineseWordLists.get(position).getAudio().split(",");
                    // pIndex is a field shared by all cards, and the first tap on a multi-audio
                    // word plays index 1: with "a,b,c" taps play b, c, a, b.
                    if (pIndex < split.length - 1) {
                        pIndex++;
                    } else {
                        pIndex = 0;
                    }
                    playUrl = split[pIndex];
                } else {
                    playUrl = chineseWordLists.get(position).getAudio();
                }
                leesAudioPlayer.play(playUrl);
            }
        });


        // Measurement is posted so it runs after layout, when the measured widths of pLyt and
        // countLyt are known.
        npb_progress.post(new Runnable() {
            @Override
            public void run() {
                progressBarWidth = pLyt.getMeasuredWidth() - countLyt.getMeasuredWidth();
            }
        });
    }

    int pIndex = 0;
    private String playUrl = "";

    @Override
    public void onNetConnected(NetworkState networkType) {

    }

    @Override
    public void onNetDisconnected() {

    }

    /**
     * Releases the audio player when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (leesAudioPlayer != null) {
            leesAudioPlayer.release();
        }
    }

    /**
     * Loading starts only after the enter transition has finished.
     */
    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        initData();
    }

    /**
     * On event code 9090 with a true payload, it opens the detail page for the current card, like
     * the open button, and refreshes the adapter.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventMessage eventMessage) {
        super.onEventMessage(eventMessage);
        if (eventMessage.getCode() == 9090) {
            boolean data = (boolean) eventMessage.getData();
            if (data) {
                KnowDataBean knowDataBean=new KnowDataBean();
                knowDataBean.setId(isNoEmptyData.get(itemPosition).getId());
                knowDataBean.setShowNextLast(true);
                knowDataBean.setPosition(itemPosition);
                if(itemPosition>0) {
                    knowDataBean.setLastId(AppConstants.ids[itemPosition-1]);
                }
                startForResult(ChineseKnowFragment.newInstance(knowDataBean), 254);
                chineseListTanTanAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * A RESULT_OK return from the detail page started with request code 254 swipes the current
     * card right, which also advances the progress through onSwiped.
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // 接收子页面的回传数据
        if (resultCode == RESULT_OK && requestCode == 254) {
            mReItemTouchHelper.swipe(ItemTouchHelper.RIGHT);

        }
    }
}
