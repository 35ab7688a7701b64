/*
 * Splash screen that shows a full-screen advertising image and moves to HomeFragment either after
 * three seconds or when the user taps the text view. initView hides the system bars, starts a
 * one-second Timer tick, posts a three-second Handler callback and loads the image. toPop and
 * onDestroyView both cancel the timer and remove the pending callback before going on.
 */
package com.cyredor.vellavio.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.receiver.NetworkType;
import com.cyredor.vellavio.ui.home.HomeFragment;
import com.cyredor.vellavio.utils.ImageLoader;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class WelcomeFragment extends BaseFragment {
    @ViewInject(R.id.textView)
    private TextView textView;
    @ViewInject(R.id.advertisingIv)
    private ImageView advertisingIv;
    /**
     * Countdown in seconds, lowered by one on each timer tick. From 3, the ticks at 1 s, 2 s, 3 s
     * and 4 s give 2, 1, 0 and -1, and the tick cancels the timer itself only at -1.
     */
    private int recLen = 3;
    private Timer timer = new Timer();
    private TimerTask task = new TimerTask() {
        @Override
        public void run() {
            // Timer runs its tasks on a background thread, so the decrement and the cancel are
            // posted to the activity's UI thread, where toPop and onDestroyView also clear the
            // timer.
            _mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    recLen--;
                    if (recLen < 0) {
                        if(timer!=null) {
                            timer.cancel();
                            timer = null;
                        }
                    }
                }
            });
        }
    };

    @Event({R.id.textView})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.textView: {
                toPop();
            }
            break;
        }
    }

    public static WelcomeFragment newInstance() {
        Bundle args = new Bundle();
        WelcomeFragment fragment = new WelcomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Cancels the timer and removes the delayed call before navigating, so after a tap the Handler
     * cannot run toPop a second time.
     */
    private void toPop() {
        if(timer!=null) {
            timer.cancel();
            timer = null;
        }
        if(runnable!=null){
            handler.removeCallbacks(runnable);
        }
        startWithPop(HomeFragment.newInstance(""));
    }

    @Override
    public void onNetDisconnected() {

    }

    @Override
    public void onNetConnected(NetworkType networkType) {

    }

    @Override
    public int getLayout() {
        return R.layout.fragment_welcome;
    }

    private Handler handler;
    private Runnable runnable;

    @Override
    public void initView() {
        ImmersionBar.with(this).fullScreen(true).hideBar(BarHide.FLAG_HIDE_BAR).init();

        timer.schedule(task, 1000, 1000);
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                toPop();
            }
        };
        // After 3000 ms toPop runs, which comes before the timer's own cancel at the fourth tick.
        handler.postDelayed(runnable, 3000);
        // 广告图片
        ImageLoader.INSTANCE.load(_mActivity, "https://tse3-mm.cn.bing.net/th/id/OIP.Kv3E9-dUgJjuEOg7ZWUmggHaL5?pid=Api&rs=1",advertisingIv);
    }

    @Override
    public void onDestroyView() {
        // Removing the callback here keeps the delayed toPop from navigating once the view is
        // gone.
        if(timer!=null) {
            timer.cancel();
            timer = null;
        }
        if(handler!=null && runnable!=null){
            handler.removeCallbacks(runnable);
        }
        super.onDestroyView();
    }
}
