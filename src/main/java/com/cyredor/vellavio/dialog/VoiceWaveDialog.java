/*
 * Shows a voice-recording panel with a title and a wave line. The panel switches between an error
 * look and a success look, takes volume values, and is finally stopped and closed. initView finds
 * all three views, so every method here needs it to have run; showError, showSuccess and
 * stopAndDismiss do nothing while the dialog is not showing.
 */
package com.cyredor.vellavio.dialog;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.view.LineWaveVoiceView;
import com.cyredor.vellavio.view.UIText;

public class VoiceWaveDialog extends BaseDialog2 {

    private UIText title;
    private LineWaveVoiceView waveView;
    private LinearLayout contentLayout;
    private Context context;

    public VoiceWaveDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void initView() {
        title = findViewById(R.id.filter_item_tag_tv);
        waveView = findViewById(R.id.wave_view);
        contentLayout = findViewById(R.id.content);
        setAmount(0.5f);
    }

    @Override
    public int setLayout() {
        return R.layout.dialog_voice_wave_layout;
    }

    public void showError(String error) {
        if (isShowing()) {
            title.setText(error);
            contentLayout.setBackground(context.getResources().getDrawable(R.drawable.wave_error_bg_cornor));
            waveView.setLineColor(context.getResources().getColor(R.color.color_FF6B6B));
        }
    }

    public void showSuccess(String listenToYourPronunciation) {
        if (isShowing()) {
            title.setText(listenToYourPronunciation);
            contentLayout.setBackground(context.getResources().getDrawable(R.drawable.wave_cornor));
            waveView.setLineColor(context.getResources().getColor(R.color.color_2DCCA7));
        }
    }

    /**
     * There is no isShowing check here, unlike the other methods. The division is in floats, so an
     * amp of 1000 gives 250.0 and an amp of 3 gives 0.75 instead of 0.
     */
    public void updateVolume(int amp) {
        // The wave view takes a quarter of the raw amplitude
        waveView.updateAmplitude(amp / 4f);
    }

    /**
     * The wave view's recording is stopped before the dialog goes away.
     */
    public void stopAndDismiss() {
        if (isShowing()) {
            waveView.stopRecord();
            dismiss();
        }
    }
}
