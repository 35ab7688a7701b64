/*
 * Sing tab: loads seven public songs into a list with a footer that opens the full library,
 * previews rows through its own AudioPlayer, and shows a bottom bar with a rotating cover for the
 * song held by the shared AudioPlayerManager. Whether singing opens directly depends on the static
 * cloneType, which getIsClone fills from the server. At 0, openSingPage shows a model dialog that
 * starts SoundCloneFragment from the parent page for a result, and a successful result refreshes
 * cloneType through onFragmentResult. EventBus audio events keep the bar's icon, cover rotation
 * and progress in step, and they pause the preview when the shared player starts. A floating hint
 * popup over the first row's sing icon appears until a dismissal stores "sound_sing_anim".
 */
package com.cyredor.vellavio.ui.learning.music_clone;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.bean.CloneModelList;
import com.cyredor.vellavio.bean.PublicSongData;
import com.cyredor.vellavio.dialog.CloneMusicDialog;
import com.cyredor.vellavio.dialog.CloneModelDialog;
import com.cyredor.vellavio.dialog.AudioServiceDialog;
import com.cyredor.vellavio.utils.ClickThrottle;
import com.cyredor.vellavio.utils.DensityUtils;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.cyredor.vellavio.utils.ImageLoader;
import com.cyredor.vellavio.utils.AudioPlayer;
import com.cyredor.vellavio.view.CircularProgressView;
import com.cyredor.vellavio.view.UIText;

import app.adapter.CourseAdapter;

import com.cyredor.vellavio.event.AudioLoadEvent;
import com.cyredor.vellavio.event.AudioPauseEvent;
import com.cyredor.vellavio.event.AudioProgressEvent;
import com.cyredor.vellavio.event.AudioStartEvent;

import java.util.HashMap;

import com.cyredor.vellavio.language.LocaleUtils;

import me.yokeyword.fragmentation.SupportFragment;

import app.network.GsonUtils;
import app.network.XutilsHttpClient;

import com.cyredor.vellavio.receiver.NetworkState;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import com.cyredor.vellavio.utils.musi_player_controller.AudioPlayerManager;
import com.cyredor.vellavio.bean.CourseItem;

public class MusicCloneSingFragment extends BaseFragment {
    /**
     * Request code given to startForResult for SoundCloneFragment and compared with requestCode in
     * onFragmentResult.
     */
    public static final int clone_success = 0x00D0;
    /**
     * Static and shared with MusicClonePage, which resets it to 0. getIsClone sets 0 on an HTTP
     * 400, 1 when "finish" is false and 2 when it is true; openSingPage only tells 0 apart from
     * any other value.
     */
    public static int cloneType = 0;
    @ViewInject(R.id.progressBar)
    CircularProgressView progressBar;
    @ViewInject(R.id.playIv)
    ImageView playIv;
    @ViewInject(R.id.imgIv)
    ImageView imgIv;
    @ViewInject(R.id.contentList)
    RecyclerView contentList;
    @ViewInject(R.id.scrollView)
    NestedScrollView scrollView;
    @ViewInject(R.id.songTv)
    UIText songTv;
    @ViewInject(R.id.actorTv)
    UIText actorTv;
    @ViewInject(R.id.bottomInfoLyt)
    LinearLayout bottomInfoLyt;
    private CourseAdapter musicLibraryAdapter;
    private ObjectAnimator aiAnim;
    private PopupWindow popup;
    /**
     * Play icon of the row being previewed; it is reset to the idle icon when another row starts,
     * and the preview player's state listeners redraw it.
     */
    private ImageView itemPlayIv;
    /**
     * Separate from AudioPlayerManager and used only for row previews; it is paused when the
     * shared player starts and when the page becomes invisible.
     */
    private AudioPlayer leesAudioPlayer;
    /**
     * Song shown in the bottom bar, first taken from AudioPlayerManager in initView and then
     * replaced by each AudioLoadEvent.
     */
    private CourseItem songData;
    private ObjectAnimator rotateAnimator;

    public static MusicCloneSingFragment newInstance() {
        Bundle args = new Bundle();
        MusicCloneSingFragment fragment = new MusicCloneSingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The play area toggles the shared player, the sing button opens the sing page with no song,
     * and the bottom area opens CloneMusicDialog, whose delete callbacks show and hide the loading
     * view.
     */
    @Event({R.id.playLyt, R.id.bottomLyt, R.id.singBtn})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.playLyt:
                AudioPlayerManager.getInstance().togglePlayPause();
                break;
            case R.id.singBtn:
                openSingPage(null);
                break;
            case R.id.bottomLyt:
                new CloneMusicDialog(_mActivity, new CloneMusicDialog.DeleteListener() {
                    @Override
                    public void onDeleteStart() {
                        showSoundLoading();
                    }

                    @Override
                    public void onDeleteFinish() {
                        dismissSoundLoading();
                    }
                }).show();
                break;
        }
    }

    //上下浮动的动画
    private void createAnim(View view) {
        // Moves from the current Y to 20 px lower, reversing every 400 ms without end; the popup's
        // dismiss listener is the only place it is cancelled.
        aiAnim = ObjectAnimator.ofFloat(view, "translationY", view.getY(), view.getY() + 20);
        aiAnim.setDuration(400);
        aiAnim.setRepeatMode(ValueAnimator.REVERSE);
        aiAnim.setRepeatCount(ValueAnimator.INFINITE);
        aiAnim.start();
    }

    private void createBottomPlay() {
        // The bar is shown only for songs whose source is "user"; library rows built here use
        // "lib". INVISIBLE hides the bar but keeps its layout space.
        if (songData != null && songData.getSource().equals("user")) {
            bottomInfoLyt.setVisibility(View.VISIBLE);
            songTv.setText(songData.getName());
            actorTv.setText(songData.getAuthor());
            ImageLoader.INSTANCE.loadCicCircle(_mActivity, songData.getImageUrl(), imgIv);
            // Both checks run: a playing song gets the pause icon and rotation, a paused one gets
            // the play icon and stopped rotation, and any other state leaves the icon as it was.
            if (AudioPlayerManager.getInstance().isPlaying()) {
                playIv.setImageResource(R.mipmap.ic_pause);
                showRotationPlayView();
            }
            if (AudioPlayerManager.getInstance().isPaused()) {
                playIv.setImageResource(R.mipmap.ic_play);
                showRotationPauseView();
            }
        } else {
            bottomInfoLyt.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Static and sent with no parameters. No network and HTTP errors other than 400 leave
     * cloneType unchanged, and so does a response without "finish", because the JSONException is
     * only printed.
     */
    public static void getIsClone() {
        XutilsHttpClient.getInstance().post("https://soundclone.example/api/v2/speaker/is_speaker", null, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onNoNetwork() {

            }

            @Override
            public void onHttpError(HttpException e) {
                if (e.getCode() == 400) {
                    cloneType = 0;
                }
            }

            @Override
            public void onSuccess2(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean finish = jsonObject.getBoolean("finish");
                    if (finish) {
                        cloneType = 2;
                    } else {
                        cloneType = 1;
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

    private void getPublicMusic() {

        HashMap<String, Object> paramsMap = new HashMap<>();
        // Requests page 1 with 7 entries and sort set to false.
        paramsMap.put("sort", false);
        paramsMap.put("page_num", 1);
        paramsMap.put("page_size", 7);
        XutilsHttpClient.getInstance().postJson("https://soundclone.example/api/music/public/list", paramsMap, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onNoNetwork() {
                // No network and an HTTP error each switch the page to a placeholder state instead
                // of the list.
                networkData();
            }

            @Override
            public void onHttpError(HttpException e) {
                errorData();
            }

            @Override
            public void onSuccess2(String result) {
                PublicSongData publicSongData = GsonUtils.getInstance().fromJson(result, PublicSongData.class);
                if (publicSongData != null && publicSongData.getCode() == 200 && publicSongData.getList() != null) {
                    // Each entry becomes a CourseItem tagged "lib", which keeps the bottom bar
                    // hidden if such an item is later loaded into the player.
                    for (int i = 0; i < publicSongData.getList().size(); i++) {
                        PublicSongData.ListBean listBean = publicSongData.getList().get(i);
                        musicLibraryAdapter.addData(new CourseItem(listBean.getMusic_url(), listBean.getId(), listBean.getMusic_time(),
                                listBean.getMisic_img(), listBean.getName(), listBean.getStatus(), listBean.getAuthor(), "lib"));
                    }
                    // A footer row, 100 by 48 dp and centered, that opens the full music library;
                    // it is added only after a successful load.
                    @SuppressLint("InflateParams") LinearLayout inflate = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_pubic_music, null);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtils.dpToPx(getContext(), 100), DensityUtils.dpToPx(getContext(), 48));
                    lp.gravity = Gravity.CENTER;
                    lp.setMargins(0, DensityUtils.dpToPxVertical(getContext(), 10), 0, 0);
                    inflate.setLayoutParams(lp);
                    musicLibraryAdapter.addFooterView(inflate);
                    // The footer opens MusicLibFragment, the full library.
                    inflate.setOnClickListener(v -> startViewPagerIntent(MusicLibFragment.newInstance()));
                    // The content view is shown only on this success path; a bad code or a null
                    // list falls through to errorData.
                    showContent();
                } else {
                    errorData();
                }

            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.layout_music_sing;
    }

    @Override
    public void onNetConnected(NetworkState networkState) {
    }

    private void openSingPage(CourseItem data) {
        // When cloneType is 0 the passed song is not used. Otherwise it goes to MusicSingFragment
        // and may be null, as it is when coming from the sing button or the popup.
        if (cloneType == 0) {
            CloneModelDialog cloneModelDialog = new CloneModelDialog(_mActivity, CloneModelDialog.MODE_SELECT);
            cloneModelDialog.setListener(new CloneModelDialog.CloneModelListener() {
                @Override
                public void onCloneRequested(CloneModelList.ListBean listBean) {
                    // The toast appears on every clone request, before the agreement check.
                    showToast(getResources().getString(R.string.b1293));
                    // The agreement dialog is shown only until the user taps OK once; later
                    // requests go straight to the clone page.
                    boolean agreement = sharedPreferencesHelper.get("music_agreement", false);
                    if (!agreement) {
                        AudioServiceDialog audioServiceDialog = new AudioServiceDialog(_mActivity);
                        audioServiceDialog.setHighlightStyle(true);
                        audioServiceDialog.show();
                        audioServiceDialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                audioServiceDialog.dismiss();
                                // The agreement is saved before the throttle check, so it is
                                // stored even when a fast click suppresses the navigation.
                                sharedPreferencesHelper.put("music_agreement", true);
                                if (!ClickThrottle.isFastClick()) {
                                    // Started from the parent page so that the result arrives in
                                    // MusicClonePage.onFragmentResult, which forwards it here to
                                    // refresh cloneType.
                                    SupportFragment parentFragment = (SupportFragment) getParentFragment();
                                    if (parentFragment != null) {
                                        parentFragment.startForResult(SoundCloneFragment.newInstance(listBean.getId(), listBean.getTotal()), clone_success);
                                    }
                                }
                            }
                        });
                        audioServiceDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                audioServiceDialog.dismiss();
                            }
                        });
                    } else {
                        if (!ClickThrottle.isFastClick()) {
                            SupportFragment parentFragment = (SupportFragment) getParentFragment();
                            if (parentFragment != null) {
                                parentFragment.startForResult(SoundCloneFragment.newInstance(listBean.getId(), listBean.getTotal()), clone_success);
                            }
                        }
                    }
                }

                @Override
                public void onModelSelected(CloneModelList.ListBean listBean) {

                }

                @Override
                public void onModelUnavailable(CloneModelList.ListBean listBean) {
                    // A model that cannot be used leads to createVipDialog instead of cloning.
                    createVipDialog();
                }
            });
            cloneModelDialog.show();
        } else {
            startViewPagerIntent(MusicSingFragment.newInstance(data));
        }
    }

    private void showPopUp(View anchor) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_anim_popup_window, null);
        // Full screen width and 60 dp tall.
        popup = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(_mActivity, 60));
        popup.setBackgroundDrawable(new BitmapDrawable());
        if (LocaleUtils.isRtl()) {
            view.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        // Measuring with UNSPECIFIED gives the content size before the popup is shown, so it can
        // be placed centered over the anchor and 20 px above it; e.g. anchor x 300, width 100,
        // popWidth 200 gives x = 300 + 50 - 100 = 250.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popHeight = view.getMeasuredHeight();
        int popWidth = view.getMeasuredWidth();
        // 获取屏幕坐标
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        FrameLayout animFlyt = view.findViewById(R.id.animFlyt);

        popup.showAtLocation(anchor, Gravity.NO_GRAVITY,
                location[0] + anchor.getWidth() / 2 - popWidth / 2,
                location[1] - popHeight - 20);
        // Tapping the hint opens the sing page without a song and then drops the popup.
        view.setOnClickListener(v -> {
            openSingPage(null);
            if (popup != null) {
                popup.dismiss();
                popup = null;
            }
        });
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Every dismissal (tap, scroll touch, row child click or page hidden) stores the
                // flag, so initView never schedules the hint again.
                sharedPreferencesHelper.put("sound_sing_anim", true);
                if (aiAnim != null) {
                    aiAnim.cancel();
                    aiAnim = null;
                }
            }
        });
        // The float animation runs on the frame inside the popup, not on the anchor.
        createAnim(animFlyt);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioLoadEvent(AudioLoadEvent audioLoadEvent) {
        songData = audioLoadEvent.songData;
        createBottomPlay();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioPauseEvent(AudioPauseEvent eventBusMessage) {
        showRotationPauseView();
        playIv.setImageResource(R.mipmap.ic_play);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioProgressEvent(AudioProgressEvent audioProgressEvent) {
        int duration = audioProgressEvent.total;
        int position = audioProgressEvent.progress;
        // Multiplying before dividing keeps whole percents, e.g. progress 30000 of total 120000
        // gives 3000000 / 120000 = 25.
        int progress = position * 100 / duration;
        progressBar.setProgress(progress);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioStartEvent(AudioStartEvent eventBusMessage) {
        showRotationPlayView();
        playIv.setImageResource(R.mipmap.ic_pause);
        // Pauses a running row preview (state 2) so that it does not play over the shared player.
        if (leesAudioPlayer != null) {
            if (leesAudioPlayer.getState() == 2) {
                leesAudioPlayer.pause();
            }
        }
    }

    @Override
    public void initData() {
        getPublicMusic();
        getIsClone();
        // A static flag set elsewhere replays the bottom-area click once, which opens
        // CloneMusicDialog, and is then cleared so that this happens only once.
        if (GeneralUtils.musicPageOpened) {
            mView.findViewById(R.id.bottomLyt).performClick();
            GeneralUtils.musicPageOpened = false;
        }

    }

    @Override
    public void initView() {
        contentList.setLayoutManager(new LinearLayoutManager(_mActivity));
        // The list sits inside a NestedScrollView, so its own nested scrolling is turned off and
        // the outer view scrolls.
        contentList.setNestedScrollingEnabled(false);
        musicLibraryAdapter = new CourseAdapter();
        contentList.setAdapter(musicLibraryAdapter);
        // The hint is tried 500 ms after initView. If the list is still empty or has no first
        // child by then, it returns without setting the flag, so the next initView tries again.
        if (!sharedPreferencesHelper.get("sound_sing_anim", false)) {
            contentList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (musicLibraryAdapter.getData().isEmpty()) {
                        return;
                    }

                    if (contentList.getChildAt(0) == null) {
                        return;
                    }

                    // The popup is anchored to the sing icon of the list's first child view.
                    View view1 = contentList.getChildAt(0).findViewById(R.id.singIv);
                    showPopUp(view1);
                }
            }, 500);
        }
        // Any touch on the scroll view dismisses the hint, and returning false lets the scroll go
        // ahead.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popup != null) {
                    popup.dismiss();
                    popup = null;
                }
                return false;
            }
        });
        musicLibraryAdapter.setOnItemClickListener((quickAdapter, v, i) -> {
            openSingPage(musicLibraryAdapter.getItem(i));
        });
        musicLibraryAdapter.setOnItemChildClickListener((quickAdapter, v, i) -> {
            if (popup != null) {
                popup.dismiss();
                popup = null;
            }
            // The sing icon opens the sing page for that row; any other clickable child resets the
            // previous row's icon, remembers this row's icon and previews the row's music URL.
            if (v.getId() == R.id.singIv) {
                openSingPage(musicLibraryAdapter.getItem(i));
            } else {
                if (itemPlayIv != null) {
                    itemPlayIv.setImageResource(R.mipmap.ic_cloud_play);
                }
                itemPlayIv = (ImageView) musicLibraryAdapter.getViewByPosition(i, R.id.playIv);
                //播放
                leesAudioPlayer.play(musicLibraryAdapter.getItem(i).getMusicUrl());
            }
        });
        // rotateAnimator must exist before createBottomPlay runs, because that method may start or
        // pause the rotation.
        songData = AudioPlayerManager.getInstance().getCurrentSong();
        rotateAnimator = ObjectAnimator.ofFloat(imgIv, View.ROTATION.getName(), 0f, 360f);
        // One full turn every 10 seconds at constant speed, without end.
        rotateAnimator.setDuration(10000);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        createBottomPlay();

        leesAudioPlayer = new AudioPlayer();
        // State 2 shows the pause icon on the previewed row; states 4 and 5 put back the play
        // icon.
        leesAudioPlayer.setStateListener(2, (player, state, extra) -> {
            if (itemPlayIv != null) {
                itemPlayIv.setImageResource(R.drawable.ic_music_pause);
            }
        }).setStateListener(4, (player, state, extra) -> {
            if (itemPlayIv != null) {
                itemPlayIv.setImageResource(R.mipmap.ic_cloud_play);
            }
        }).setStateListener(5, (player, state, extra) -> {
            if (itemPlayIv != null) {
                itemPlayIv.setImageResource(R.mipmap.ic_cloud_play);

            }
        });
    }

    @Override
    public void onDestroy() {
        // The animator and the preview player are released and nulled, so later null checks skip
        // them.
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
        if (leesAudioPlayer != null) {
            leesAudioPlayer.release();
            leesAudioPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only a successful result from the clone page refreshes cloneType.
        if (resultCode == RESULT_OK && requestCode == clone_success) {
            getIsClone();
        }
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Loading data here defers both network requests until the lazy-init point rather than
        // view creation.
        initData();
    }

    @Override
    public void onSupportInvisible() {
        // Leaving the page dismisses the hint, which also stores its flag, and pauses a running
        // preview.
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
        if (leesAudioPlayer != null) {
            if (leesAudioPlayer.getState() == 2) {
                leesAudioPlayer.pause();
            }
        }
        super.onSupportInvisible();
    }

    //暂停封面旋转
    private void showRotationPauseView() {
        rotateAnimator.pause();
    }

    //开始或恢复封面旋转
    private void showRotationPlayView() {
        // Resuming keeps the cover's current angle; start begins again at 0 degrees.
        if (rotateAnimator.isPaused()) {
            rotateAnimator.resume();
        } else {
            rotateAnimator.start();
        }
    }

}
