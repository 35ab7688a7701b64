package com.cyredor.vellavio.view.costum_video_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;

/**
 * Full-frame player that hides the standard chrome, shows a remaining-seconds countdown and
 * restarts when playback ends.
 */
public class JzvdStdTikTok extends JzvdStd {
    private TextView countdownText;
    private int lastSecond;
    private View backgroundView;
    private JzvdStdTikTok.TikTokListener listener;

    public JzvdStdTikTok(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JzvdStdTikTok(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jzvd_std_tik_tok;
    }

    @Override
    public void q(Context context) {
        super.q(context);
        // Static flag; this affects every Jzvd player in the process.
        Jzvd.d0 = false;
        s.setVisibility(GONE);
        r.setVisibility(GONE);
        m0.setVisibility(GONE);
        p0.setScaleType(ImageView.ScaleType.FIT_CENTER);
        countdownText = findViewById(R.id.tv_timer);
        backgroundView = findViewById(R.id.iv_video_bg);
        findViewById(R.id.tv_security_measures).setOnClickListener(this);
    }

    public void setVideoChangeListener(JzvdStdTikTok.TikTokListener listener) {
        this.listener = listener;
    }

    @Override
    public void H0() {
        // Picks the play icon and u0's visibility from the superclass state a; states 5, 7 and 8
        // are the only ones handled explicitly.
        if (a == 5) {
            l_3.setVisibility(VISIBLE);
            l_3.setImageResource(R.drawable.ic_video_play);
            u0.setVisibility(GONE);
        } else if (a == 8) {
            l_3.setVisibility(INVISIBLE);
            u0.setVisibility(GONE);
        } else if (a == 7) {
            l_3.setVisibility(VISIBLE);
            l_3.setImageResource(R.drawable.ic_video_play);
            u0.setVisibility(VISIBLE);
        } else {
            l_3.setImageResource(R.drawable.ic_video_play);
            u0.setVisibility(GONE);
        }
    }

    @Override
    public void C0(int positon, int cacheProgress, int statePlay, int stateControl, int stateLoading, int stateNum, int stateLight) {
        // The r, s and m0 controls are always hidden, whatever the superclass passes in for them.
        r.setVisibility(INVISIBLE);
        s.setVisibility(INVISIBLE);
        l_3.setVisibility(statePlay);
        n0.setVisibility(stateControl);
        p0.setVisibility(stateLoading);
        m0.setVisibility(INVISIBLE);
        y0.setVisibility(stateLight);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.tv_security_measures) {
            if (listener != null) {
                listener.onPrimaryClick();
            }

        }
    }

    @Override
    public void A0() {
        super.A0();
        Log.i("JZVD", "click blank");
        // Tapping empty space acts as pressing l_3, then hides the chrome that the superclass may
        // have shown.
        l_3.performClick();
        s.setVisibility(INVISIBLE);
        r.setVisibility(INVISIBLE);
        m0.setVisibility(INVISIBLE);
    }

    @Override
    public void u0() {
        // Nothing is hidden in states 0, 7 or 8, so the controls that H0 shows for those states
        // stay on screen.
        if (a != 0 && a != 8 && a != 7) {
            // Posted so it runs after the superclass finishes its current layout or visibility
            // update.
            post(() -> hideControls());
        }
    }

    private void hideControls() {
        s.setVisibility(View.INVISIBLE);
        r.setVisibility(View.INVISIBLE);
        l_3.setVisibility(View.INVISIBLE);
        m0.setVisibility(View.INVISIBLE);

        if (w0 != null) {
            w0.dismiss();
        }
        // m0 is removed from layout (GONE) unless b_4 is 2.
        if (b_4 != 2) {
            m0.setVisibility(View.GONE);
        }
    }

    @Override
    public void v(int state, long position, long duration) {
        super.v(state, position, duration);
        // Remaining whole seconds, truncated: duration 30 900 ms at position 10 000 ms gives 20.
        int second = (int) ((getDuration() - position) / 1000);

        if (lastSecond != second) {
            lastSecond = second;
            countdownText.setText(lastSecond + "");
        }
    }

    @Override
    public void h0() {
        super.h0();
        s.setVisibility(GONE);
        r.setVisibility(GONE);
    }

    @Override
    public void A() {
        super.A();
        backgroundView.setBackgroundColor(App.getAppContext().getResources().getColor(R.color.transparent));
    }

    @Override
    public void B() {
        super.B();
        backgroundView.setBackgroundColor(App.getAppContext().getResources().getColor(R.color.color_47000000));
        if (listener != null) {
            // This calls isPlaying() from B(), where the background is changed to color_47000000.
            listener.isPlaying();
        }
    }

    @Override
    public void x() {
        super.x();
        int second = (int) (getDuration() / 1000);
        countdownText.setText(second + "");
        backgroundView.setBackgroundColor(App.getAppContext().getResources().getColor(R.color.transparent));
        // Restarts the video as soon as the completion handling is done, so it loops until it is
        // stopped from outside.
        T();

    }

    public interface TikTokListener {
        void onPrimaryClick();
        void isPlaying();
    }
}
