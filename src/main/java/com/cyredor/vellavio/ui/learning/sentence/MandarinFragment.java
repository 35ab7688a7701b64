/*
 * Shows the sentences of one group as a selectable list, plays the reference audio or the user's
 * own recording of the selected sentence, and records the user by a long press so SpeechEvaluator
 * can score it. Sentences come from a JSON list cached in shared preferences under
 * "sentenceListSp", or from an HTTP request when the group has no cached content. Scored results
 * are written back to that cache, and an EventMessage is posted. itemSelectionPosition picks the
 * sentence used for playing, recording and scoring. itemView records which button started
 * playback, so the AudioPlayer state callbacks update the matching control. audioFloat records how
 * the press ended, so the evaluator callbacks can show or drop a result.
 */
package com.cyredor.vellavio.ui.learning.sentence;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.bean.MandarinSentenceBean;
import com.cyredor.vellavio.bean.SentenceList;
import com.cyredor.vellavio.dialog.MandarinAudioDialog;
import com.cyredor.vellavio.utils.AudioView;
import com.cyredor.vellavio.utils.CenterLayoutManager;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.cyredor.vellavio.utils.AudioPlayer;
import com.cyredor.vellavio.utils.ClickUtils;
import com.cyredor.vellavio.utils.SpeechEvaluator;
import com.tencent.taisdk.TAIOralEvaluationRet;

import app.adapter.SentenceAdapter;

import com.cyredor.vellavio.event.EventMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.network.GsonUtils;
import app.network.FastJsonUtils;
import app.network.XutilsHttpClient;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.xutils.ex.HttpException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import pl.droidsonroids.gif.GifImageView;
import pl.droidsonroids.gif.GifDrawable;

import com.cyredor.vellavio.receiver.NetworkState;

import com.chad.library.adapter.base.listener.OnItemClickListener;

import org.greenrobot.eventbus.EventBus;

public class MandarinFragment extends BaseFragment {

    @ViewInject(R.id.audioLyt)
    AudioView audioLyt;
    @ViewInject(R.id.gifImageView)
    GifImageView gifImageView;
    @ViewInject(R.id.mandarinList)
    RecyclerView mandarinList;
    @ViewInject(R.id.userPlayIv)
    ImageView userPlayIv;
    @ViewInject(R.id.playIv)
    ImageView playIv;
    @ViewInject(R.id.btmLyt)
    RelativeLayout btmLyt;
    @ViewInject(R.id.lottieV)
    LottieAnimationView lottieV;
    @ViewInject(R.id.lottieLyt)
    LinearLayout lottieLyt;
    /**
     * Drawable of the recording animation, kept in a field so the dialog's dismiss listener can
     * stop it.
     */
    private GifDrawable gifDrawable;

    private SentenceAdapter mandarinListAdapter;
    private CenterLayoutManager centerLayoutManager;
    /**
     * Index into the adapter data; starts at 0 and changes only in the item click listener.
     * Playback, recording and result handling all read the sentence at this index.
     */
    private int itemSelectionPosition = 0;
    private AudioPlayer leesAudioPlayer;
    private SpeechEvaluator taiOralEvaluationUtils;
    /**
     * Vertical drag distance at release, or -1 after a cancel. A value above 0 shows the loading
     * dialog when recording ends. A value below 0 makes onResult drop the score. Example: release
     * at 30 shows loading and applies the score; a cancel sets -1, so nothing is applied; exactly
     * 0 skips loading but still applies the score.
     */
    private float audioFloat = 0;
    private String titleId;
    /**
     * All cached sentence groups parsed from preferences, indexed by groupPosition; may be null,
     * so every write to it is guarded.
     */
    private List<SentenceList> sentenceLists;
    private int groupPosition = 0;
    /**
     * The button last clicked, read by the playback state callbacks to decide which control to
     * animate.
     */
    private View itemView;
    private MandarinAudioDialog mandarinAudioDialog;

    /**
     * Stores the title id and group index as arguments; initView reads them back under the same
     * keys.
     */
    public static MandarinFragment newInstance(String titleId, int position) {
        Bundle args = new Bundle();
        MandarinFragment fragment = new MandarinFragment();
        args.putString("titleId", titleId);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onNetConnected(NetworkState netType) {

    }

    @Override
    public void onNetDisconnected() {
        // Losing the network closes this screen.
        pop();
    }

    @Event({R.id.userPlayIv, R.id.playIv
    })
    private void click(View view) {
        // Stored before playback starts so the state callbacks see which button triggered it.
        itemView = view;
        // Stopping first means the reference and user recordings never play over each other.
        leesAudioPlayer.stop();
        switch (view.getId()) {
            case R.id.playIv:
                if (mandarinListAdapter != null && !mandarinListAdapter.getData().isEmpty()) {
                    // The loading dialog is hidden by the playback state callbacks once the player
                    // reports a state.
                    showLoadingDialog();
                    leesAudioPlayer.play(mandarinListAdapter.getData().get(itemSelectionPosition).getAudio());
                }
                break;
            case R.id.userPlayIv:
                // The user path is set only by onAudioFile, so a sentence never recorded falls
                // through to the toast.
                if (mandarinListAdapter.getData().size() > 0 && mandarinListAdapter.getData().get(itemSelectionPosition).getUserAudio() != null && !mandarinListAdapter.getData().get(itemSelectionPosition).getUserAudio().isEmpty()) {
                    leesAudioPlayer.play(mandarinListAdapter.getData().get(itemSelectionPosition).getUserAudio());
                } else {
                    showToast(getResources().getString(R.string.data_finish2));
                }
                break;
            default:
                break;
        }
    }
    private void loadAudioDialog() {
        // Needs loaded data; ClickUtils.isFastClick drops presses that arrive too quickly after a
        // previous one.
        if(mandarinListAdapter!=null&&!mandarinListAdapter.getData().isEmpty()&&!ClickUtils.isFastClick()){
            leesAudioPlayer.stop();
            mandarinAudioDialog = new MandarinAudioDialog(_mActivity);
            mandarinAudioDialog.setMandarinBean(mandarinListAdapter.getData().get(itemSelectionPosition));
            mandarinAudioDialog.show();
            gifImageView.setVisibility(View.VISIBLE);
            gifImageView.setAlpha(1f);
            gifImageView.setImageResource(R.mipmap.gif_recording2);
            // The cast relies on GifImageView producing a GifDrawable for this gif resource.
            gifDrawable = (GifDrawable) gifImageView.getDrawable();
            gifDrawable.start();
            // Whenever the dialog closes, by release, cancel or otherwise, the gif stops.
            mandarinAudioDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (gifDrawable!=null)
                        gifDrawable.stop();
                }
            });
            // Evaluation starts only after the dialog and animation are up, for the same selected
            // sentence.
            startRecordAudio();
        }
    }

    @Override
    public int getLayout() {
        return R.layout.mandarin_fragment;
    }

    @Override
    public void initData() {
        super.initData();
        request();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void initView() {
        showLoading();
        // Arguments must come from newInstance; the keys match those put there.
        titleId = getArguments().getString("titleId");
        groupPosition = getArguments().getInt("position");
        // An empty default is used when nothing has been cached yet.
        String sentenceListData = (String) sharedPreferencesHelper.get("sentenceListSp", "");
        sentenceLists = FastJsonUtils.getInstance().parseArray(sentenceListData, SentenceList.class);
        setTitle("skin:detail:text");
        leesAudioPlayer = new AudioPlayer();
        centerLayoutManager = new CenterLayoutManager(_mActivity);
        mandarinList.setLayoutManager(centerLayoutManager);
        mandarinListAdapter = new SentenceAdapter(_mActivity);
        mandarinListAdapter.setSelectedPosition(itemSelectionPosition);
        mandarinList.setAdapter(mandarinListAdapter);
        mandarinListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseViewHolder, @NonNull View view, int position) {
                leesAudioPlayer.stop();
                // Scrolls from the old index to the new one before the index is updated.
                centerLayoutManager.scrollToCenter(mandarinList, new RecyclerView.State(), itemSelectionPosition, position);
                if (itemSelectionPosition != position) {
                    itemSelectionPosition = position;
                }
                // A full refresh redraws both the previously and newly highlighted rows.
                mandarinListAdapter.setSelectedPosition(itemSelectionPosition);
                mandarinListAdapter.notifyDataSetChanged();
                // The user-play icon reflects whether a recording path exists for the chosen
                // sentence.
                if (mandarinListAdapter.getData().get(itemSelectionPosition).getUserAudio() == null) {
                    userPlayIv.setImageResource(R.mipmap.play_in_img);
                } else {
                    userPlayIv.setImageResource(R.mipmap.play_img);
                }

            }
        });

        audioLyt.setAudioViewListener(new AudioView.AudioViewListener() {
            @Override
            public void onLongPress() {
                requestPermissions();
            }

            @Override
            public void onMove(float audioMoveHeight) {
                // Dragging more than 100 upward (negative values) highlights the cancel icon.
                // Example: -150 sets the cancel filter; -50 or any positive value restores the
                // default.
                if (audioMoveHeight < 0 && audioMoveHeight < -100) {
                    if (mandarinAudioDialog != null) {
                        mandarinAudioDialog.setCancelIvFilter();
                    }
                } else {
                    if (mandarinAudioDialog != null) {
                        mandarinAudioDialog.setDefaultCancelIvFilter();
                    }
                }
            }

            @Override
            public void onRelease(float audioMoveHeight) {
                // Saved before stopRecord because the evaluator callbacks triggered by stopping
                // read this value.
                audioFloat = audioMoveHeight;
                stopRecord();
                if (mandarinAudioDialog != null) {
                    mandarinAudioDialog.dismiss();
                }
                gifImageView.setVisibility(View.GONE);
            }

            @Override
            public void onCancel() {
                gifImageView.setVisibility(View.GONE);
                if (mandarinAudioDialog != null) {
                    mandarinAudioDialog.dismiss();
                }
                // -1 marks a cancelled recording, so onResult returns early and the score is
                // discarded.
                audioFloat = -1;
                stopRecord();
            }
        });

        //音频播放
        leesAudioPlayer.addStateCallback(1, new AudioPlayer.StateCallback() {
            @Override
            public void onStateChanged(AudioPlayer audioPlayer, int state, @Nullable Object data) {
                // For state 1 the loading dialog is hidden, then the clicked button switches to
                // its active look: Lottie animation for the reference audio, pause icon for the
                // user audio.
                hideLoadingDialog();
                if (itemView != null && itemView.getId() == R.id.playIv) {
                    lottieLyt.setVisibility(View.VISIBLE);
                    lottieV.playAnimation();
                    playIv.setVisibility(View.GONE);
                }
                if (itemView != null && itemView.getId() == R.id.userPlayIv) {
                    userPlayIv.setImageResource(R.drawable.ic_blue_pause);
                }
            }
        }).addStateCallback(4, new AudioPlayer.StateCallback() {
            @Override
            public void onStateChanged(AudioPlayer audioPlayer, int state, @Nullable Object data) {
                // For state 4 only the control that started playback is restored.
                if (itemView != null && itemView.getId() == R.id.playIv) {
                    playIv.setVisibility(View.VISIBLE);
                    lottieV.cancelAnimation();
                    lottieLyt.setVisibility(View.GONE);
                }
                if (itemView != null && itemView.getId() == R.id.userPlayIv) {
                    userPlayIv.setImageResource(R.mipmap.play_img);
                }
            }
        }).addStateCallback(9, new AudioPlayer.StateCallback() {
            @Override
            public void onStateChanged(AudioPlayer audioPlayer, int state, @Nullable Object data) {
                // States 9 and 3 reset both controls whichever button was used, and also hide the
                // loading dialog.
                playIv.setVisibility(View.VISIBLE);
                lottieV.cancelAnimation();
                lottieLyt.setVisibility(View.GONE);
                userPlayIv.setImageResource(R.mipmap.play_img);
                hideLoadingDialog();
            }
        }).addStateCallback(3, new AudioPlayer.StateCallback() {
            @Override
            public void onStateChanged(AudioPlayer audioPlayer, int state, @Nullable Object data) {
                playIv.setVisibility(View.VISIBLE);
                lottieV.cancelAnimation();
                lottieLyt.setVisibility(View.GONE);
                userPlayIv.setImageResource(R.mipmap.play_img);
                hideLoadingDialog();
            }
        });

        //音频评分
        taiOralEvaluationUtils = new SpeechEvaluator();
        // Callbacks from the evaluator arrive after startEvaluation and stopEvaluation; error and
        // finish both clear the loading dialog.
        taiOralEvaluationUtils.setCallback(new SpeechEvaluator.SpeechEvaluatorCallback() {

            @Override
            public void onError() {
                hideLoadingDialog();
            }

            @Override
            public void onFinish() {
                hideLoadingDialog();
            }

            @Override
            public void onVolume(int volume) {
            }

            @Override
            public void onRecordEnd(String message) {
                // The loading dialog is shown only for a normal release; onResult or
                // onError/onFinish hides it.
                if (audioFloat > 0) {
                    showLoadingDialog();
                }
            }

            @Override
            public void onResult(TAIOralEvaluationRet result) {
                // A cancelled recording leaves the sentence untouched.
                if (audioFloat < 0) {
                    return;
                }
                hideLoadingDialog();
                mandarinListAdapter.getData().get(itemSelectionPosition).setFinish(true);
                // A null word list means this sentence has never been scored, so the group's learn
                // count rises only on the first score. Rescoring a sentence does not count it
                // again.
                if (mandarinListAdapter.getData().get(itemSelectionPosition).getWordsBeanList() == null) {
                    if (sentenceLists != null)
                        sentenceLists.get(groupPosition).setLearnNum(sentenceLists.get(groupPosition).getLearnNum() + 1);
                }
                List<MandarinSentenceBean.WordsBean> wordsBeans = new ArrayList<>();
                // Entries whose word is "*" are skipped; every other word keeps its own accuracy
                // for display.
                for (int i = 0; i < result.words.size(); i++) {
                    if (!result.words.get(i).word.contentEquals("*")) {
                        MandarinSentenceBean.WordsBean wordsBean = new MandarinSentenceBean.WordsBean();
                        wordsBean.setWord(result.words.get(i).word);
                        wordsBean.setPronAccuracy(result.words.get(i).pronAccuracy);
                        wordsBeans.add(wordsBean);
                    }
                }
                mandarinListAdapter.getData().get(itemSelectionPosition).setWordsBeanList(wordsBeans);
                // The overall suggested score becomes the sentence's accuracy; notifyItemChanged
                // then redraws only that row.
                mandarinListAdapter.getData().get(itemSelectionPosition).setPronAccuracy(result.suggestedScore);
                mandarinListAdapter.notifyItemChanged(itemSelectionPosition);
                if (sentenceLists != null) {
                    // The adapter's list replaces the group's content, and the whole group list is
                    // written back to the cache so progress survives reopening.
                    sentenceLists.get(groupPosition).setSentenceContentList(mandarinListAdapter.getData());
                    sharedPreferencesHelper.put("sentenceListSp", GsonUtils.getInstance().toJson(sentenceLists));
                    centerLayoutManager.smoothScrollToPosition(mandarinList, new RecyclerView.State(), itemSelectionPosition);
                    // Other screens learn of the change through this EventBus message.
                    EventBus.getDefault().post(new EventMessage<>(5858));
                }
            }

            @Override
            public void onWarning(String message) {

            }

            @Override
            public void onAudioFile(String s) {
                // A non-null path becomes the sentence's user audio, enabling the user-play button
                // for it.
                if (s != null) {
                    mandarinListAdapter.getData().get(itemSelectionPosition).setUserAudio(s);
                    userPlayIv.setImageResource(R.mipmap.play_img);
                }
            }

            @Override
            public void onLog(String message) {

            }
        });
    }

    private void requestPermissions() {
        loadAudioDialog();
    }
    private void startRecordAudio() {
        // A sentence without text cannot be evaluated, so no recording starts.
        if (mandarinListAdapter.getData().get(itemSelectionPosition).getText() == null)
            return;
        // The sentence text is passed as the reference for scoring, with the fixed argument 1.
        taiOralEvaluationUtils.startEvaluation(mandarinListAdapter.getData().get(itemSelectionPosition).getText(), 1);
    }

    private void stopRecord() {
        taiOralEvaluationUtils.stopEvaluation();
    }

    /**
     * 句子数据请求
     */
    private void request() {
        // Cached content for this group skips the network entirely.
        if (sentenceLists != null && sentenceLists.get(groupPosition).getSentenceContentList() != null) {
            showContent();
            mandarinListAdapter.setList(sentenceLists.get(groupPosition).getSentenceContentList());
            btmLyt.setVisibility(View.VISIBLE);
        } else {
            HashMap<String, String> map = new HashMap<>();
            // The request carries the user's union id and the title id from the arguments.
            map.put("unionid", getUnionId());
            map.put("title", titleId);
            XutilsHttpClient.getInstance().request("https://api.example/api_sentence_get_text.action", map, new XutilsHttpClient.RequestCallback() {
                @Override
                public void onNoNetwork() {
                    // A missing network or an HTTP error shows the matching state and hides the
                    // bottom bar.
                    networkData();
                    btmLyt.setVisibility(View.GONE);
                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onHttpError(HttpException ex) {
                    errorData();
                    btmLyt.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess2(String result) {
                    // The response may arrive after the fragment is removed; views and the
                    // activity are touched only while it is attached.
                    if (isAdded() && !isDetached()) {
                        // The body is passed through GeneralUtils.decodeDictionaryData before JSON
                        // parsing.
                        String decryptResult = GeneralUtils.decodeDictionaryData(_mActivity, result);
                        List<SentenceList.SentenceContent> contentList = FastJsonUtils.getInstance().parseArray(decryptResult, SentenceList.SentenceContent.class);
                        // A null or empty parse result shows the empty state instead of the list.
                        if (contentList != null && !contentList.isEmpty()) {
                            showContent();
                            mandarinListAdapter.setList(contentList);
                            if (sentenceLists != null) {
                                // The fetched content is cached under the group so the next visit
                                // takes the cache path.
                                sentenceLists.get(groupPosition).setSentenceContentList(mandarinListAdapter.getData());
                                sharedPreferencesHelper.put("sentenceListSp", GsonUtils.getInstance().toJson(sentenceLists));
                                EventBus.getDefault().post(new EventMessage<>(5858));
                                btmLyt.setVisibility(View.VISIBLE);
                            }

                        } else {
                            emptyData();
                            btmLyt.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both the player and the evaluator are created in initView; the null checks cover
        // destruction before that ran.
        if (leesAudioPlayer != null) {
            leesAudioPlayer.release();
        }
        if (taiOralEvaluationUtils != null) {
            taiOralEvaluationUtils.release();
        }
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // Data loading waits for the enter animation, so request runs after initView has built the
        // adapter and read the cache.
        initData();
    }

}
