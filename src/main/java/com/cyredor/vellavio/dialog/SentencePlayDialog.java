/*
 * Shows one sentence's Chinese text, pinyin and Uyghur text with a play icon that switches between
 * a pause image while playing and a play image when stopped. The playing flag makes startPlaying
 * and stopPlaying each act only on a real change of state. setSentence must be called before
 * initView, which reads the sentence, and both play methods need playIcon, which initView finds.
 */
package com.cyredor.vellavio.dialog;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.SentenceList;

public class SentencePlayDialog extends BaseDialog {
    private final Context context;
    private SentenceList.SentenceContent sentence;
    private ImageView playIcon;
    /**
     * Starts false, so the stopPlaying call at the end of initView does nothing, and the icon
     * keeps the image from the layout until the first start and stop.
     */
    private boolean playing = false;

    public SentencePlayDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_sentence_play_layout;
    }

    @Override
    public void initView() {
        TextView chinese = findViewById(R.id.chinese);
        TextView pinyin = findViewById(R.id.pinyin);
        TextView uyghur = findViewById(R.id.uyghur);
        chinese.setText(sentence.getText());
        pinyin.setText(sentence.getPinyin());
        uyghur.setText(sentence.getUyghur());
        playIcon = findViewById(R.id.sentence_play);
        stopPlaying();
    }

    public void setSentence(SentenceList.SentenceContent sentence) {
        this.sentence = sentence;
    }

    public void startPlaying() {
        if (!playing) {
            // 设置播放中的图标
            playIcon.setImageResource(R.mipmap.boise_pause);

            // 创建缩放动画
            ScaleAnimation scaleAnimation = new ScaleAnimation(
                    1.0f, 1.0f,  // 宽度保持 1 倍
                    1.0f, 1.0f,  // 高度保持 1 倍
                    Animation.RELATIVE_TO_SELF, 0.5f, // 设置缩放中心点为 ImageView 的中心
                    Animation.RELATIVE_TO_SELF, 0.5f
            );

            // 设置动画参数
            scaleAnimation.setFillAfter(true);  // 动画结束后保持最终状态

            // 启动动画
            playIcon.startAnimation(scaleAnimation);

            // Set after the icon and animation change, so another call while playing is a no-op
            // until stopPlaying clears it.
            playing = true;
        }
    }

    public void stopPlaying() {
        if (playing) {
            // 设置停止状态的图标
            playIcon.setImageResource(R.mipmap.boise_play);
            // 停止动画
            playIcon.clearAnimation();  // 清除现有动画，停止动画效果
            playing = false;
        }
    }
}
