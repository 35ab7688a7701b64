/*
 * Music player screen that shows the state held by the AudioController singleton and sends the
 * user's taps back to it. initView loads the needle animations and builds the endless record
 * rotation. initData runs once the enter animation ends: it reads the current track and play mode,
 * paints them and starts MusicPlayerService. EventBus callbacks on the main thread then keep the
 * title, cover, play button, mode icon and seek bar up to date. The rotation animator is shared by
 * the start, pause and initial-state paths, so initView must have run before any of them.
 */
package com.cyredor.vellavio.ui.learning.sound_cloning;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.bean.SongListData;
import com.cyredor.vellavio.dialog.CloneMusicDialog;
import com.cyredor.vellavio.event.AudioLoadEvent;
import com.cyredor.vellavio.event.AudioPauseEvent;
import com.cyredor.vellavio.event.AudioPlayModeEvent;
import com.cyredor.vellavio.event.AudioProgressEvent;
import com.cyredor.vellavio.event.AudioStartEvent;
import com.cyredor.vellavio.receiver.NetworkType;
import com.cyredor.vellavio.utils.AudioPlayer;
import com.cyredor.vellavio.utils.musi_player_controller.AudioController;
import com.cyredor.vellavio.utils.musi_player_controller.CustomMediaPlayer;
import com.cyredor.vellavio.utils.musi_player_controller.MusicPlayerService;
import com.cyredor.vellavio.view.UIText;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

/**
 * 音乐播放器界面
 */
public class MusicPlayerFragment extends BaseFragment {

    @ViewInject(R.id.actorTv)
    UIText actorTv;

    @ViewInject(R.id.musicNameTv)
    UIText musicNameTv;

    @ViewInject(R.id.startTimeTv)
    UIText startTimeTv;

    @ViewInject(R.id.endTimeTv)
    UIText endTimeTv;

    @ViewInject(R.id.musicSeekBar)
    SeekBar musicSeekBar;

    @ViewInject(R.id.stateIv)
    ImageView stateIv;

    @ViewInject(R.id.playIv)
    ImageView playIv;

    @ViewInject(R.id.tip_view)
    ImageView tip_view;

    @ViewInject(R.id.circle_view)
    ImageView circle_view;

    public  static MusicPlayerFragment newInstance() {
        Bundle args = new Bundle();
        MusicPlayerFragment fragment = new MusicPlayerFragment();
        fragment.setArguments(args);
        return fragment;
    }
    // 当前播放模式
    private AudioController.PlayMode mPlayMode;
    // 封装音频Bean对象
    private SongListData.ListBean mAudioBean;

    @Override
    public void onNetConnected(NetworkType networkType) {

    }

    @Override
    public int getLayout() {
        return R.layout.fragment_music_player;
    }

    @Event({R.id.menuIv,R.id.stateIv, R.id.lastIv, R.id.playIv, R.id.nextIv})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.menuIv: {
                new CloneMusicDialog(_mActivity, null).show();
            }
            break;
            // Cycles LOOP to RANDOM to REPEAT and back to LOOP, and any other mode also goes to
            // LOOP. Only the controller's mode changes here; the icon is updated through
            // onAudioPlayModeEvent or initData, not by this click.
            case R.id.stateIv: {
                // 切换播放模式
                if (AudioController.getInstance().getPlayMode() == AudioController.PlayMode.LOOP) {
                    AudioController.getInstance().setPlayMode(AudioController.PlayMode.RANDOM);
                } else if (AudioController.getInstance().getPlayMode() == AudioController.PlayMode.RANDOM) {
                    AudioController.getInstance().setPlayMode(AudioController.PlayMode.REPEAT);
                } else {
                    AudioController.getInstance().setPlayMode(AudioController.PlayMode.LOOP);
                }
            }
            break;
            case R.id.lastIv: {
                // 上一首歌
                AudioController.getInstance().previous();
            }
            break;
            case R.id.playIv: {
                // 播放或暂停音乐
                AudioController.getInstance().playOrPause();
            }
            break;
            case R.id.nextIv: {
                // 下一首歌
                AudioController.getInstance().next();
            }
            break;
        }
    }

    /**
     * 初始化通用的图片显示的属性
     */
    private BaseRequestOptions initCommonOptions() {
        BaseRequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.app_logo)//加载过程中的临时图片
                .error(R.mipmap.app_logo)//加载出错的图片
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)//缓存策略
                .override(250, 250)//裁剪的像素
                .encodeQuality(50);
        return options;
    }
    private void  loadCircleImage(Context context, String url, ImageView  imageView) {
        // Does nothing without a target view. Clearing first cancels any earlier request into the
        // same view, so an older, slower load cannot overwrite the new cover.
        if (imageView != null) {
            Glide.with(context)
                    .clear(imageView);
            // CircleCrop is applied as a bitmap transformation on top of the common options, so
            // the decoded cover is drawn as a circle.
            Glide.with(context).load(url)
                    .placeholder(R.mipmap.user_avatar_holder)
                    .apply(initCommonOptions())//通用属性
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(imageView);
        }
    }
    // 音频加载的通知
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioLoadEvent(AudioLoadEvent event) {
        // Replaces the held bean with the newly loaded track and repaints the title and cover; the
        // artist label is set to the fixed text vellavioAi, as in initData.
        mAudioBean = event.audioBean;
        musicNameTv.setText(mAudioBean.getMusic().getName());
        actorTv.setText("vellavioAi");
        // 展示圆形图片
        loadCircleImage(App.getAppContext(), mAudioBean.getMusic().getMisic_img(), circle_view);
    }

    // 音频开始播放的通知
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioStartEvent(AudioStartEvent event) {
        // Shows the pause icon while playing; the rotation resumes from its paused angle or starts
        // from zero.
        playIv.setImageResource(R.drawable.ic_music_pause);
        // 旋转圆形图片
        showRotationPlayView();
    }

    // 音乐播放模式改变的通知
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioPlayModeEvent(AudioPlayModeEvent event) {
        // 记录当前播放模式
        mPlayMode = event.playMode;
        updatePlayModeView();
    }

    // 音频播放进度改变的通知
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioProgressEvent(AudioProgressEvent event) {
        // Progress and duration go into the seek bar in the same units that seekTo later receives
        // from it, and each is also formatted for one of the two time labels.
        int duration = event.duration;
        int currentPosition = event.progress;
        startTimeTv.setText(AudioPlayer.formatTime(currentPosition));
        endTimeTv.setText(AudioPlayer.formatTime(duration));
        musicSeekBar.setProgress(currentPosition);
        musicSeekBar.setMax(duration);
        // 判断当前播放器的状态是否为暂停
        if (event.status == CustomMediaPlayer.Status.PAUSED) {
            // Each progress event sets the button icon again from the player status, so the icon
            // follows the status even without a separate start or pause event; any status other
            // than PAUSED shows the pause icon.
            playIv.setImageResource(R.drawable.ic_music_play);
        } else {
            playIv.setImageResource(R.drawable.ic_music_pause);
        }
    }

    // 音频暂停播放的通知
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioPauseEvent(AudioPauseEvent event) {
        // Pauses the rotation at its current angle and runs the stop animation on tip_view.
        playIv.setImageResource(R.drawable.ic_music_play);
        // 暂停圆形旋转
        showRotationPauseView();
    }

    private void updatePlayModeView() {
        // Modes other than these three leave the icon unchanged.
        switch (mPlayMode) {
            case LOOP:
                stateIv.setImageResource(R.drawable.ic_sequence);
                break;
            case RANDOM:
                stateIv.setImageResource(R.drawable.ic_music_random);
                break;
            case REPEAT:
                stateIv.setImageResource(R.drawable.ic_once);
                break;
        }
    }

    private ObjectAnimator rotateAnimator;
    private Animation mPlayNeedleAnim;
    private Animation mStopNeedleAnim;

    /**
     * 展示圆形旋转
     */
    private void showRotationPlayView() {
        // resume keeps the angle from the last pause, while start would jump the record back to 0
        // degrees, so start is used only when the animator is not paused. The play animation runs
        // on tip_view each time.
        if (rotateAnimator.isPaused() == true) {
            rotateAnimator.resume();
        } else {
            rotateAnimator.start();
        }
        tip_view.startAnimation(mPlayNeedleAnim);
    }

    /**
     * 暂停圆形旋转
     */
    private void showRotationPauseView() {
        // pause has effect only on a running animator, and it keeps the angle for the next resume.
        rotateAnimator.pause();
        tip_view.startAnimation(mStopNeedleAnim);
    }

    @Override
    public void initData() {
        super.initData();
        // Reads the now-playing bean and the mode straight from the controller instead of waiting
        // for events, so a screen opened mid-track shows them at once; mAudioBean must be non-null
        // here.
        mAudioBean =AudioController.getInstance().getNowPlaying();
        mPlayMode = AudioController.getInstance().getPlayMode();
        updatePlayModeView();
        musicNameTv.setText(mAudioBean.getMusic().getName());
        actorTv.setText("vellavioAi");

        // 展示圆形图片
        loadCircleImage(App.getAppContext(), mAudioBean.getMusic().getMisic_img(), circle_view);
        // Playing and paused are checked separately; if neither holds, the record stays still and
        // neither animation runs.
        if (AudioController.getInstance().isPlaying() == true) {
            // 旋转圆形图片
            showRotationPlayView();
        }
        if (AudioController.getInstance().isPaused() == true) {
            // 暂停圆形图片
            showRotationPauseView();
        }
        // startService on a service that is already running only delivers another start command,
        // so reopening this screen does not create a second service.
        _mActivity.startService(new Intent(_mActivity, MusicPlayerService.class));
    }


    @Override
    public void initView() {
        mPlayNeedleAnim = AnimationUtils.loadAnimation(getContext(), R.anim.play_needle_anim);
        mStopNeedleAnim = AnimationUtils.loadAnimation(getContext(), R.anim.stop_needle_anim);

        // 设置初始角度
        circle_view.setRotation(0);
        // 属性动画执行旋转
        rotateAnimator = ObjectAnimator.ofFloat(this.circle_view, View.ROTATION.getName(), 0f, 360f);
        // One full turn every 10000 ms, with a linear interpolator and endless repeats, gives a
        // steady 36 degrees per second.
        rotateAnimator.setDuration(10000);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);

        musicSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeking only when the finger lifts sends one seekTo per drag rather than one per
                // progress step, and the bar's progress is passed as the target position
                // unchanged.
                int seekPosition = seekBar.getProgress();
                AudioController.getInstance().seekTo(seekPosition);
            }
        });

    }

    @Override
    public void onDestroy() {
        // Cancelling stops the endless animator once the fragment is destroyed; the null check
        // covers the case where initView never ran.
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // initData is deferred until the enter transition has ended, and it relies on initView
        // having already built the animator.
        initData();
    }
}
