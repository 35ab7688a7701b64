/*
 * Shows a vertical, infinitely looping pager of function-introduction videos, opened at a chosen
 * item, with a one-time swipe-up gesture hint over it. newInstance packs the start index and list
 * into arguments; initView reads them, builds the adapter, wires the hint overlay and the page
 * callback, then jumps to the start page. Playback starts in playPosition, called from initData
 * once the enter animation ends and later on each page change. The static Jzvd player calls follow
 * the fragment's resume, pause, back and destroy steps, and the hint's dismissed state is kept in
 * shared preferences under "isUpSlide".
 */
package com.cyredor.vellavio.ui.user.function_introduction;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import cn.jzvd.Jzvd;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.bean.FunctionListData;
import com.cyredor.vellavio.view.costum_video_ui.JzvdStdTikTok;

import app.adapter.VideoAdapter;

import java.io.Serializable;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

import com.cyredor.vellavio.receiver.NetworkState;

/**
 * 功能视频介绍
 */
public class FunctionVideoFragment extends BaseFragment {
    @ViewInject(R.id.view_pager2)
    ViewPager2 view_pager2;
    @ViewInject(R.id.gesture_iv)
    ImageView gestureIv;
    @ViewInject(R.id.anim_lyt)
    LinearLayout animLyt;
    /**
     * Index of the page now playing; starts at the "position" argument and lets onPageSelected
     * skip a page that is already current.
     */
    private int mCurPos = 0;
    private List<FunctionListData.DataBean.ListDataBean> list_data;
    private VideoAdapter tiktokAdapter;
    private ObjectAnimator translationAnim;
    /**
     * Loaded from preferences in initView; while false, initData shows the hint and a touch on the
     * overlay dismisses it.
     */
    private boolean isUpSlide;//手势提示后其否不再使用

    public static FunctionVideoFragment newInstance(int position, List<FunctionListData.DataBean.ListDataBean> list_data) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        // The cast needs the caller's List implementation to be Serializable, or it throws
        // ClassCastException here.
        args.putSerializable("list_data", (Serializable) list_data);
        FunctionVideoFragment fragment = new FunctionVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void playPosition(int position) {
        // ViewPager2's first child is its inner RecyclerView; it is null before the pager has
        // children.
        RecyclerView recyclerView = (RecyclerView) view_pager2.getChildAt(0);
        if (recyclerView == null || tiktokAdapter == null || position < 0 || position >= tiktokAdapter.getItemCount()) {
            return;
        }
        // Returns null when the page is not yet laid out, so an early call plays nothing.
        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
        if (!(viewHolder instanceof VideoAdapter.VideoViewHolder)) {
            return;
        }
        VideoAdapter.VideoViewHolder holder = (VideoAdapter.VideoViewHolder) viewHolder;
        JzvdStdTikTok jzvdStd = holder.itemView.findViewById(R.id.jz_video);
        if (jzvdStd == null) {
            return;
        }
        jzvdStd.startVideo();
        jzvdStd.setVideoChangeListener(new JzvdStdTikTok.TikTokListener() {
            @Override
            public void isPlaying() {

            }

            @Override
            public void onPrimaryClick() {
                // A primary click on the player calls pop(), closing this fragment.
                pop();
            }
        });
    }


    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void initView() {
        // With no arguments, list_data stays null and the adapter gets null.
        if (getArguments() != null) {
            mCurPos = getArguments().getInt("position");
            list_data = (List<FunctionListData.DataBean.ListDataBean>) getArguments().getSerializable("list_data");
        }
        tiktokAdapter = new VideoAdapter(list_data);
        tiktokAdapter.setInfiniteLoop(true);
        view_pager2.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
        view_pager2.setAdapter(tiktokAdapter);
        //判断是否需要再检查
        isUpSlide = (boolean) sharedPreferencesHelper.get("isUpSlide", false);
        animLyt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!isUpSlide){
                        animLyt.setVisibility(View.INVISIBLE);
                        if (translationAnim!=null){
                            translationAnim.cancel();
                            translationAnim=null;
                        }
                        sharedPreferencesHelper.put("isUpSlide",true);
                    }
                }
                // Returning false means this listener does not consume the touch.
                return false;
            }
        });
        view_pager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The initial setCurrentItem selects the start page, which equals mCurPos, so it
                // is not played twice; for example, starting at 3 then selecting 3 is skipped, and
                // selecting 4 plays 4 and stores it.
                if (mCurPos != position) {
                    playPosition(position);
                    mCurPos = position;
                }
            }
        });
        //关闭默认的过度动画
        view_pager2.setCurrentItem(mCurPos, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the shared player that onPause paused.
        Jzvd.goOnPlayOnResume();
    }

    @Override
    public boolean onBackPressedSupport() {
        // When the player handles back itself, true stops the fragment from closing.
        if (Jzvd.backPress()) {
            return true;
        }
        return super.onBackPressedSupport();
    }

    @Override
    public void onPause() {
        super.onPause();
        Jzvd.goOnPlayOnPause();
    }

    @Override
    public void onDestroy() {
        // Releases the players first, then cancels the hint animation so it stops touching views
        // of a destroyed fragment.
        Jzvd.releaseAllVideos();
        super.onDestroy();
        if (translationAnim!=null){
            translationAnim.cancel();
            translationAnim=null;
        }
    }

    @Override
    public void onNetConnected(NetworkState networkState) {

    }

    @Override
    public int getLayout() {
        return R.layout.fragment_function_video;
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        _mActivity.C();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        _mActivity.H();
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // initData runs only after the enter transition, so the hint and playback start once the
        // screen has settled.
        initData();
    }

    @Override
    public void initData() {
        super.initData();
        // The hint waits one second; if it was not dismissed, gestureIv moves 300 px up in 800 ms,
        // then back, forever, until the overlay is touched or the fragment is destroyed.
        animLyt.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isUpSlide){
                    animLyt.setVisibility(View.VISIBLE);
                    translationAnim = ObjectAnimator.ofFloat(gestureIv, "translationY", -300);
                    translationAnim.setDuration(800);
                    // 设置动画重复模式为反向循环
                    translationAnim.setRepeatMode(ObjectAnimator.REVERSE);
                    // 设置动画重复次数为无限循环
                    translationAnim.setRepeatCount(ObjectAnimator.INFINITE);
                    // 开始动画
                    translationAnim.start();
                }
            }
        }, 1000);
        // Plays the start page now; it is skipped if the page's holder is not bound yet.
        playPosition(mCurPos);
    }
}
