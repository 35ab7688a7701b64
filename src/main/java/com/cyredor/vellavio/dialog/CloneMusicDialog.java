/*
 * Shows the user's cloned songs as a paged list fetched from a server, with a mini-player header
 * that controls the shared AudioPlayerManager singleton and share, download and delete actions per
 * song. initView wires views and listeners, registers with EventBus, then requests page one and
 * draws the header from the player's current item. Later player events (load, start, pause,
 * progress) arrive on the main thread and keep the header, seek bar and spinning cover in step
 * with playback, so play state lives in the manager rather than here. A row's popup menu and the
 * header both route to the same showShareDialog and downloadMusic helpers, and popupWindow holds
 * the one popup currently in use. onDetachedFromWindow undoes the EventBus registration and stops
 * the animator and popup.
 */
package com.cyredor.vellavio.dialog;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.SongListData;
import com.cyredor.vellavio.utils.AppConstants;
import com.cyredor.vellavio.utils.ClickUtils;
import com.cyredor.vellavio.utils.DensityUtils;
import com.cyredor.vellavio.utils.ExtKt;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.cyredor.vellavio.utils.ImageLoader;
import com.cyredor.vellavio.utils.MediaSaver;
import com.cyredor.vellavio.utils.MultipleStatusView;
import com.cyredor.vellavio.utils.ThreadUtils;
import com.cyredor.vellavio.utils.musi_player_controller.MusicPlayerService;
import com.cyredor.vellavio.view.CircularProgressView;
import com.cyredor.vellavio.view.UIText;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import app.adapter.CourseSelectAdapter;

import com.cyredor.vellavio.event.AudioLoadEvent;
import com.cyredor.vellavio.event.AudioPauseEvent;
import com.cyredor.vellavio.event.AudioProgressEvent;
import com.cyredor.vellavio.event.AudioStartEvent;

import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import com.cyredor.vellavio.language.LocaleUtils;

import app.network.GsonUtils;
import app.network.XutilsHttpClient;

import com.cyredor.vellavio.utils.musi_player_controller.AudioPlayerManager;
import com.cyredor.vellavio.bean.CourseItem;

import com.chad.library.adapter.base.BaseQuickAdapter;

import app.wxpay.ShareManager;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

public class CloneMusicDialog extends BaseDialog {
    private MultipleStatusView statusView;
    private CourseSelectAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * 1-based page sent as page_num; onLoadMore raises it before each request and loadMusicList
     * lowers it again when a later page fails, so the next load-more asks for the same page;
     * isLoadFirstPage compares it with 1 to choose full-screen states over toasts.
     */
    private int pageNum=1; // 页码变量
    /**
     * May be null; each use checks it before calling onDeleteStart or onDeleteFinish around a
     * delete request.
     */
    private final DeleteListener listener;
    private ImageView coverView;
    private ImageView stateIcon;
    private UIText titleText;
    private UIText subtitleText;
    private ImageView playButton;
    private SeekBar seekBar;
    private ImageView shareButton;
    private ObjectAnimator rotateAnimator;
    private LinearLayout downloadLayout;
    private CircularProgressView downloadProgress;
    /**
     * The item shown in the header: read from the player once in initView and replaced on every
     * AudioLoadEvent; null hides the header and bottom panel.
     */
    private CourseItem currentMusic;
    private RecyclerView recyclerView;
    /**
     * decorView is the window's root view, scrolled by the drag handle to move the whole dialog;
     * bottomPanel is shown and hidden together with the header.
     */
    private View decorView, bottomPanel;

    private RelativeLayout playerLayout;

    /**
     * The row action menu; code that dismisses it also sets it to null, so isShowing checks
     * elsewhere skip a closed popup.
     */
    private PopupWindow popupWindow;

    public CloneMusicDialog(@NonNull Context context, DeleteListener listener) {
        super(context);
        this.listener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initView() {
        setCanceledOnTouchOutside(true);
        // Registration here pairs with the unregister in onDetachedFromWindow; the @Subscribe
        // methods only receive events between those two calls.
        EventBus.getDefault().register(this);
        ImageView tipsImg=findViewById(R.id.tipsImg);
        decorView = getWindow().getDecorView();
        bottomPanel = findViewById(R.id.bottomPanel);
        recyclerView=findViewById(R.id.recyclerView);
        statusView=findViewById(R.id.status_view);
        refreshLayout=findViewById(R.id.refreshLayout);

        coverView = findViewById(R.id.coverView);
        stateIcon = findViewById(R.id.stateIcon);
        titleText = findViewById(R.id.titleText);
        subtitleText = findViewById(R.id.subtitleText);
        playerLayout=findViewById(R.id.playerLayout);
        playButton = findViewById(R.id.playButton);
        seekBar = findViewById(R.id.seekBar);
        downloadProgress = findViewById(R.id.downloadProgress);
        downloadLayout = findViewById(R.id.downloadLayout);
        shareButton = findViewById(R.id.shareButton);
        LinearLayout recyclerLayout=findViewById(R.id.recyclerLayout);

        // Drag-to-dismiss on the handle image: moving the finger down by 40 px scrolls decorView
        // by -40, which shifts the content down. On release, if the absolute offset is more than
        // half the decor height, for example 700 px on a 1200 px window, the dialog closes;
        // otherwise it snaps back. Returning true consumes ACTION_DOWN, so the MOVE and UP events
        // keep coming to this listener.
        tipsImg.setOnTouchListener(new View.OnTouchListener() {
            private float startY;


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // startY is reset after every move, so each step scrolls only by the
                        // change since the last event, not since the touch began.
                        float dy = event.getRawY() - startY;
                        decorView.scrollBy(0, -(int) dy);
                        startY = event.getRawY();
                        // A positive scrollY would mean the content was dragged above its resting
                        // place, so it is clamped back to 0 and only downward drags move the
                        // window.
                        if (decorView.getScrollY() > 0) {
                            decorView.scrollTo(0, 0);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        int scrollDistance = decorView.getScrollY();
                        scrollDistance = scrollDistance < 0 ? -scrollDistance : scrollDistance;
                        // The sign was dropped on the line above, so only the distance is compared
                        // with half the height.
                        if (scrollDistance > decorView.getHeight() / 2) {
                            CloneMusicDialog.this.dismiss();
                        } else {
                            decorView.scrollTo(0, 0);
                        }
                        break;
                }
                return true;
            }
        });
        // Only the end of a drag issues seekTo, so the player is asked once per gesture; the
        // progress written by onAudioProgressEvent does not trigger a seek. The value is in the
        // same units as the event's position because the max is set to its duration.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                AudioPlayerManager.getInstance().seekTo(seekBar.getProgress());
            }
        });
        // Only load-more is active; each pull to load more advances pageNum and appends the next
        // page.
        refreshLayout.setEnableRefresh(false); // 可选：是否允许下拉刷新
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);
        adapter=new CourseSelectAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Tapping a row replaces the player's playlist with the adapter's whole data list and
        // plays the tapped index. If the tapped item has the same id as the player's current item,
        // nothing happens, so tapping the current song does not restart it.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseAdapter, @NonNull View view, int position) {
                List<CourseItem> dataList=adapter.getData();
                boolean canPlay=true;
                if (AudioPlayerManager.getInstance().getCurrentItem() != null) {
                    if (AudioPlayerManager.getInstance().getCurrentItem().getId() == dataList.get(position).getId()) {
                        canPlay=false;
                    }
                }
                if (canPlay) {
                    AudioPlayerManager.getInstance().setPlayList(dataList);
                    AudioPlayerManager.getInstance().play(position);
                }
            }
        });
        // The row's child view opens the action popup; the fast-click guard drops rapid repeat
        // taps so popups are not rebuilt back to back.
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int position) {
                if (!ClickUtils.isFastClick()) {
                    showPopupMenu(view, adapter.getData().get(position));
                }
            }
        });
        // Snapshot used by updateCurrentMusic at the end of initView; later changes of the current
        // item come through onAudioLoadEvent.
        currentMusic=AudioPlayerManager.getInstance().getCurrentItem();
        // Transport buttons only send commands to the player; the icon and animation change when
        // the player answers with start or pause events.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioPlayerManager.getInstance().togglePlay();
            }
        });
        findViewById(R.id.preButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioPlayerManager.getInstance().previous();
            }
        });
        findViewById(R.id.nextButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioPlayerManager.getInstance().next();
            }
        });

        // 创建动画
        rotateAnimator = ObjectAnimator.ofFloat(coverView, View.ROTATION.getName(), 0f, 360f);
        rotateAnimator.setDuration(10000);  // 10秒转一圈
        // A linear interpolator keeps a constant 36 degrees per second, so there is no slowdown at
        // each 360 to 0 wrap of the infinite repeat.
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);  // 无限循环
        // Direction is set in both branches, so the list and its container follow LocaleUtils
        // rather than whatever direction they would otherwise inherit.
        if (LocaleUtils.isRtl()){
            recyclerView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            recyclerLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }else {
            recyclerView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            recyclerLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        // loadMusicList returns before any data arrives, so updateCurrentMusic below works on the
        // adapter as it is at this moment; rows are appended later in the request callback.
        loadMusicList();
        updateCurrentMusic();
    }


    /**
     * A new item was loaded by the player; it becomes the header item and the whole header is
     * redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioLoadEvent(AudioLoadEvent loadEvent) {
        currentMusic=loadEvent.item;
        updateCurrentMusic();
    }

    /**
     * Pausing the animator keeps the cover at its current angle; startRotation resumes from that
     * angle on the next start event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioPauseEvent(AudioPauseEvent pauseEvent) {
        playButton.setImageResource(R.drawable.audio_play);
        pauseRotation();
    }
    /**
     * The max is reset on every event so the position maps straight onto the bar; with a duration
     * of 180000 and a position of 45000 the thumb sits a quarter of the way along.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioProgressEvent(AudioProgressEvent progressEvent) {
        int duration=progressEvent.duration;
        int position=progressEvent.position;
        seekBar.setMax(duration);
        seekBar.setProgress(position);
    }

    /**
     * The icon switches to pause, showing that the button will now pause playback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioStartEvent(AudioStartEvent startEvent) {
        playButton.setImageResource(R.drawable.audio_pause);
        startRotation();
    }



    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_clone_music;
    }

    /**
     * With no current item, the header and bottom panel are hidden and the list gets a 30 dp top
     * margin. Otherwise the header shows the cover, author and name, the margin is cleared, the
     * rows are rebound and scrolled to the current item, the play icon and rotation follow the
     * player's state, and the share and download actions are set up. It also starts
     * MusicPlayerService each time an item is present.
     */
    private void updateCurrentMusic(){
        // The params object is changed in place; the cast requires refreshLayout's parent to be a
        // RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) refreshLayout.getLayoutParams();
        if (currentMusic==null) {
            playerLayout.setVisibility(View.GONE);
            bottomPanel.setVisibility(View.GONE);
            params.setMargins(0, DensityUtils.dip2px(getContext(), 30), 0, 0);
        }else {
            playerLayout.setVisibility(View.VISIBLE);
            bottomPanel.setVisibility(View.VISIBLE);
            ImageLoader.INSTANCE.loadCicCircle(getContext(),currentMusic.getCover(),coverView);
            subtitleText.setText(currentMusic.getAuthor());
            titleText.setText(currentMusic.getName());
            params.setMargins(0, 0, 0, 0);
            refreshLayout.setLayoutParams(params);
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(adapter.getItemPosition(currentMusic));
            // Playing and paused are checked separately; when the player reports neither, the icon
            // and the animation are left as they were.
            if (AudioPlayerManager.getInstance().isPlaying()){
                startRotation();
                playButton.setImageResource(R.drawable.audio_pause);
            }
            if (AudioPlayerManager.getInstance().isPaused()){
                pauseRotation();
                playButton.setImageResource(R.drawable.audio_play);
            }
            // A status of 1 hides both actions. INVISIBLE rather than GONE keeps their space, so
            // the header layout does not shift between items.
            if (currentMusic.getStatus()==1) {
                downloadLayout.setVisibility(View.INVISIBLE);
                shareButton.setVisibility(View.INVISIBLE);
            }else {
                downloadLayout.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.VISIBLE);
            }
            // The handlers read currentMusic when clicked, so rebinding them on every update
            // always points them at the item now shown.
            shareButton.setOnClickListener(this::onShareClick);
            downloadLayout.setOnClickListener(this::onDownloadClick);
            // Calling startService on a service that is already running delivers another start
            // command instead of creating a second instance.
            getContext().startService(new Intent(getContext(), MusicPlayerService.class));
        }
    }

    // 分享点击
    private void onShareClick(View view) {
        // The header share button can only act while an item is shown.
        if (currentMusic != null) {
            showShareDialog(currentMusic);
        }
    }

    // 下载点击
    private void onDownloadClick(View view) {
        // The ring is reset first because the same header view is reused for every download.
        downloadProgress.setProgress(0);
        downloadMusic(currentMusic, downloadLayout, downloadProgress, stateIcon);
    }

    /**
     * Only advances the page; loadMusicList rolls it back if the request fails.
     */
    private void onLoadMore(RefreshLayout refreshLayout) {
        pageNum++;
        loadMusicList();
    }

    /**
     * Offers two ways to share. The positive choice asks the server for the song's share value
     * (the md5 field), then loads the cover as a bitmap and shares a web page to the timeline
     * scene with that value, the name and the author. The negative choice skips the server, loads
     * the cover and shares a mini-program card to the chat-session scene, with a page path that
     * carries the song id.
     */
    private void showShareDialog(CourseItem course) {
        ChoiceDialog dialog = new ChoiceDialog(getContext(), 1);
        dialog.show();
        dialog.setListener(new ChoiceDialog.ChoiceListener() {
            @Override
            public void onPositive() {
                HashMap<String, Object> params = new HashMap<>();
                params.put("music_id", course.getId());
                XutilsHttpClient.getInstance().request("https://soundclone.demoapp.example/api/music/share", params, new XutilsHttpClient.RequestCallback() {
                    @Override
                    public void onSuccess2(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Only code 200 leads to a share; any other code shows the "unable"
                            // message, and a malformed body is only printed, with nothing shown to
                            // the user.
                            if (jsonObject.getInt("code") == 200) {
                                String md5 = jsonObject.getString("md5");
                                // Glide is bound to the application context, so the bitmap load is
                                // not tied to this dialog's lifecycle.
                                Glide.with(App.getAppContext())
                                        .asBitmap()
                                        .load(course.getCover())
                                        .into(new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                // Every outcome callback is empty, so success,
                                                // failure and cancel of the share are not reported
                                                // to the user.
                                                ShareManager.getInstance().setTag("share")
                                                        .setOnSuccess(message -> { })
                                                        .setOnFail(message -> { })
                                                        .setOnCancel(message -> { })
                                                        .setOnError((code, message, detail) -> { })
                                                        .shareWebPage(getContext(), resource, md5, course.getName(), course.getAuthor(), SendMessageToWX.Req.WXSceneTimeline);
                                            }
                                        });
                            } else {
                                ExtKt.showMessage(getContext(), getContext().getResources().getString(R.string.audio_clone_share_unable));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNoNetwork() {

                    }

                    @Override
                    public void onHttpError(HttpException ex) {
                        // An HTTP failure shows the same message as a rejected code, while
                        // onNoNetwork above shows nothing.
                        ExtKt.showMessage(getContext(), getContext().getResources().getString(R.string.audio_clone_share_unable));
                    }

                    @Override
                    public void onFinish() {

                    }
                });

            }

            @Override
            public void onNegative() {
                // This path needs no server round trip, only the cover bitmap.
                Glide.with(App.getAppContext())
                        .asBitmap()
                        .load(course.getCover())
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                ShareManager.getInstance()
                                        .shareMiniProgram(resource, course.getName(), "demoappAi", "https://demoapp.example/",
                                                "YOUR_MINI_PROGRAM_ID",
                                                "/pages/subPkg_extend/voice_clone/music-player/music-player?id=" + course.getId() + "&type=5",
                                                SendMessageToWX.Req.WXSceneSession);
                            }
                        });
            }
        });
    }


    /**
     * Tells the listener the delete has started, then submits music_id. On code 200 it resets
     * pageNum, steps the shared player back one track and closes the dialog; the row is not
     * removed from the adapter here. Network and HTTP errors do nothing visible. onFinish closes
     * the popup and tells the listener the delete has finished.
     */
    private void deleteMusic(int musicId) {
        DeleteListener listener=this.listener;
        if (listener!=null) {
            listener.onDeleteStart();
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("music_id", musicId);
        XutilsHttpClient.getInstance().submit("https://soundclone.demoapp.example/api/music/delete", params, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onSuccess2(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") == 200) {
                        pageNum = 1; // 重置页码
                        AudioPlayerManager.getInstance().previous();
                        dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNoNetwork() {}

            @Override
            public void onHttpError(HttpException ex) {}

            @Override
            public void onFinish() {
                // The popup is closed here, so it goes away whatever the request returned.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                DeleteListener deleteListener=CloneMusicDialog.this.listener;
                if (deleteListener!=null) {
                    deleteListener.onDeleteFinish();
                }
            }
        });
    }
    /**
     * Thin wrappers over statusView; loadMusicList chooses among content, error and empty from the
     * response and isLoadFirstPage.
     */
    protected void showLoading() {
        statusView.showLoading();
    }
    private void showContent() {
        statusView.showContent();
    }
    private void showError() {
        statusView.showError();
    }

    private void showEmpty() {
        statusView.showEmpty();
    }

    /**
     * Builds a fresh popup for one row each time. It places the buttons 50 dp from the end side,
     * shows share and download according to the item's status and a local file, and wires share,
     * download and delete to this item. It then opens the popup vertically centred on the anchor.
     */
    private void showPopupMenu(View anchor, CourseItem course) {
        // Any visible menu is closed first, so popupWindow only ever refers to the newest popup.
        PopupWindow pp = popupWindow;
        if (pp!=null && pp.isShowing()) {
            pp.dismiss();
            popupWindow = null;
        }
        // 获取布局
        View popupView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.popup_rename_menu, null, false);

        // 创建 PopupWindow
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A non-null background is what lets outside touches dismiss a PopupWindow on older
        // Android versions, together with setOutsideTouchable.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);

        // 计算布局和窗口大小
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Same view as popupView; the buttons are looked up inside this popup, not in the dialog,
        // so the popup's own ring and icon show download progress.
        View pop = popupWindow.getContentView();
        LinearLayout btnLayout = pop.findViewById(R.id.btnLayout);
        LinearLayout downloadBtn = pop.findViewById(R.id.downloadLayout);
        CircularProgressView downloadProgress = pop.findViewById(R.id.downloadProgress);
        ImageView stateIcon = pop.findViewById(R.id.stateIcon);
        ImageView shareIcon = pop.findViewById(R.id.shareButton);

        // The cast requires btnLayout's parent in the popup layout to be a FrameLayout. The 50 dp
        // gap goes on the left for RTL and on the right otherwise.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) btnLayout.getLayoutParams();
        int width = popupView.getMeasuredWidth();
        int height = popupView.getMeasuredHeight();
        if (LocaleUtils.isRtl()) {
            layoutParams.setMargins(DensityUtils.dp2px(getContext(),50), 0, 0, 0);
        } else {
            layoutParams.setMargins(0, 0, DensityUtils.dp2px(getContext(),50), 0);
        }

        // The download button is hidden when <filesDir>/cloneMP3/<song name>.mp3 already exists;
        // the check is made once, when the popup is built.
        File musicDir = new File(AppConstants.filesDir + File.separator + "cloneMP3" + File.separator);
        File targetFile = new File(musicDir, course.getName() + ".mp3");
        // Status 1 hides both actions; any other status always shows share, and shows download
        // only if that file is absent.
        if (course.getStatus()==1) {
            downloadBtn.setVisibility(View.GONE);
            shareIcon.setVisibility(View.GONE);
        }else {
            shareIcon.setVisibility(View.VISIBLE);
            if (targetFile.exists()) {
                downloadBtn.setVisibility(View.GONE);
            }else {
                downloadBtn.setVisibility(View.VISIBLE);
                downloadBtn.setOnClickListener(new  View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downloadProgress.setProgress(0);
                        downloadMusic(course, downloadBtn, downloadProgress, stateIcon);
                    }
                });
            }
        }
        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog(course);
            }
        });
        // Delete starts at once, with no confirmation step.
        pop.findViewById(R.id.deleteBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteMusic(course.getId());
            }
        });
        // 设置布局参数
        btnLayout.setLayoutParams(layoutParams);

        // 动态计算 X 和 Y 偏移量
        int xOffset;
        int anchorHeight = anchor.getHeight();
        // showAsDropDown places the popup below the anchor, so lifting it by half of both heights
        // centres it on the anchor. A 120 px popup on a 60 px anchor gives -90: the popup's top
        // lands 30 px above the anchor's top, and both centres line up.
        int yOffset = -(height + anchorHeight) / 2;
        if (LocaleUtils.isRtl()) {
            // In RTL the popup is moved left by its own measured width, so it opens toward the
            // start side instead of over the anchor.
            xOffset = -width;
            popupWindow.showAsDropDown(anchor, xOffset, yOffset);
        }else {
            popupWindow.showAsDropDown(anchor, 0, yOffset);
        }
    }


    /**
     * Downloads the song's URL into a temp file in the cache directory, showing percent progress
     * on the given ring, then hands the file to MediaSaver to save as audio/mpeg under
     * "<name>.mp3". After the save, success and failure both hide the button, show the state icon
     * and close the popup. A failed download leaves the views as they are.
     */
    private void downloadMusic(CourseItem course, LinearLayout downloadBtn, CircularProgressView downloadProgress, ImageView stateIcon) {
        // The millisecond timestamp gives each download its own temp file, so two downloads
        // started at different moments do not write to the same path.
        String tempFileName = "temp_music_" + System.currentTimeMillis() + ".mp3";
        File tempFile = new File(GeneralUtils.getCacheDirectory(getContext()), tempFileName);

        XutilsHttpClient.getInstance().download(
                course.getUrl(),
                tempFile.getPath(),
                new XutilsHttpClient.DownloadListener() {
                    @Override
                    public void onStart() {
                        downloadProgress.setVisibility(View.VISIBLE);
                        stateIcon.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isDownloading) {
                        // The multiply happens in long before the cast, so large byte counts don't
                        // overflow: 3,000,000 of 4,000,000 gives 75. The result is posted to the
                        // main thread because the view is updated from this callback.
                        int progress = (int) (current * 100 / total);
                        ThreadUtils.runOnMainThread(() -> downloadProgress.setProgress(progress));
                    }

                    @Override
                    public void onSuccess3(File file) {
                        // 最终文件名
                        String fileName = course.getName() + ".mp3";

                        // The ring is reset to 0 because onProgress below reuses it to show the
                        // save phase.
                        downloadProgress.setProgress(0);

                        MediaSaver.saveFileAsync(
                                getContext(),
                                file,
                                "audio/mpeg",
                                fileName,
                                "demoappDict",
                                new MediaSaver.SaveCallback() {
                                    @Override
                                    public void onSuccess(Uri uri) {
                                        downloadBtn.setVisibility(View.INVISIBLE);
                                        downloadProgress.setVisibility(View.GONE);
                                        stateIcon.setVisibility(View.VISIBLE);
                                        if (popupWindow != null && popupWindow.isShowing()) {
                                            popupWindow.dismiss();
                                            popupWindow = null;
                                        }
                                    }

                                    @Override
                                    public void onProgress(int percent) {
                                        downloadProgress.setVisibility(View.VISIBLE);
                                        stateIcon.setVisibility(View.GONE);
                                        downloadProgress.setProgress(percent);
                                    }

                                    @Override
                                    public void onError(String error) {
                                        // The views end in the same state as in onSuccess, so the
                                        // user sees the same icon whether or not the save worked.
                                        downloadBtn.setVisibility(View.INVISIBLE);
                                        downloadProgress.setVisibility(View.GONE);
                                        stateIcon.setVisibility(View.VISIBLE);
                                        if (popupWindow != null && popupWindow.isShowing()) {
                                            popupWindow.dismiss();
                                            popupWindow = null;
                                        }
                                    }
                                }
                        );
                    }

                    @Override
                    public void onError2(String error) {
                    }

                    @Override
                    public void onFinished() {}
                }
        );
    }

    /**
     * Requests page pageNum with 30 items per page and appends each returned song to the adapter
     * as a CourseItem. An empty list or a non-200 code shows the empty state on page one; on a
     * later page it adds a single "no more" footer and turns off load-more. An unparsable body
     * shows the error view. Network and HTTP failures show the error view on page one, or roll
     * pageNum back and show a toast.
     */
    public void loadMusicList() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page_num",pageNum);
        params.put("page_size", 30);
        XutilsHttpClient.getInstance().request("https://soundclone.demoapp.example/api/music/list", params, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onNoNetwork() {
                // Example of the rollback: if the request for page 3 fails, pageNum returns to 2,
                // so the next load-more asks for page 3 again.
                if (isLoadFirstPage()) {
                    showError();
                } else {
                    pageNum--;
                    ExtKt.showMessage(getContext(), getContext().getString(R.string.base_load_fail));
                }
            }

            @Override
            public void onHttpError(HttpException ex) {
                if (isLoadFirstPage()) {
                    showError();
                } else {
                    pageNum--;
                    ExtKt.showMessage(getContext(), getContext().getString(R.string.base_load_fail));
                }
            }

            @Override
            public void onSuccess2(String result) {
                SongListData songListData= GsonUtils.getInstance().fromJson(result,SongListData.class);
                if (songListData!=null) {
                    if (songListData.getCode()==200 && !songListData.getList().isEmpty()){
                        showContent();
                        // The id and sing URL come from the list entry and the rest from its
                        // nested music object; each item is tagged "user" and appended, so earlier
                        // pages stay in the list.
                        for (int i=0;i<songListData.getList().size();i++) {
                            int music_id=songListData.getList().get(i).getId();
                            String ossSingUrl=songListData.getList().get(i).getOss_sing_url();
                            SongListData.ListBean.MusicBean musicBean = songListData.getList().get(i).getMusic();

                            String musicTime=musicBean.getMusic_time();
                            String musicCover=musicBean.getMisic_img();
                            String musicName=musicBean.getName();
                            int musicStatus=musicBean.getStatus();
                            String authorName=musicBean.getAuthor();
                            CourseItem courseItem=new CourseItem(ossSingUrl,music_id,musicTime,musicCover,musicName,musicStatus,authorName,"user");
                            adapter.addData(courseItem);
                        }
                    } else {
                        // 数据加载逻辑
                        if (isLoadFirstPage()) {
                            // 首次加载，显示空状态
                            showEmpty();
                        } else {
                            // 加载更多时，检测到空数据，停止加载
                            adapter.removeAllFooterView();
                            // Footers are cleared before adding, so repeated end-of-list results
                            // never stack more than one "no more" view.
                            adapter.addFooterView(LayoutInflater.from(getContext()).inflate(R.layout.empty_no_more, null));
                            // 禁用加载更多
                            refreshLayout.setEnableLoadMore(false);
                        }
                    }
                } else {
                    showError();
                }
            }

            // Reads pageNum when the callback runs, which is the page this request asked for,
            // because onLoadMore is the only place that raises it.
            private boolean isLoadFirstPage() {
                return pageNum == 1;
            }

            @Override
            public void onFinish() {
                // Both spinners are stopped here rather than in each result branch; refresh is
                // disabled, so only the load-more call has a visible effect.
                refreshLayout.finishRefresh();  // 结束刷新
                refreshLayout.finishLoadMore(); // 结束加载更多
            }
        });
    }

    /**
     * 回调删除监听
     */
    public interface DeleteListener {
        /**
         * Called before the delete request is sent.
         */
        void onDeleteStart();

        /**
         * Called from the request's onFinish, after the popup has been closed.
         */
        void onDeleteFinish();
    }
    /**
     * EventBus keeps a strong reference to registered subscribers, so unregistering here releases
     * the dialog. Cancelling the infinite animator and closing the popup stop both before the
     * window goes away.
     */
    @Override
    public void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        PopupWindow pp=popupWindow;
        if (pp!=null && pp.isShowing()) {
            pp.dismiss();
            popupWindow=null;
        }
        super.onDetachedFromWindow();
    }
    /**
     * A paused animator resumes from its current angle; otherwise start begins the turn from 0
     * degrees.
     */
    private void startRotation() {
        ObjectAnimator objectAnimator = rotateAnimator;
        if (objectAnimator.isPaused()) {
            objectAnimator.resume();
        } else {
            objectAnimator.start();
        }
    }

    /**
     * Pausing keeps the angle, so the next startRotation continues the same turn instead of
     * jumping back to 0.
     */
    private void pauseRotation() {
        rotateAnimator.pause();
    }
}
