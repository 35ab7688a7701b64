/*
 * Shows a bottom dialog with one sentence's text, pinyin and Uyghur translation, plus a cancel
 * icon that switches between a red and a gray state. setMandarinBean must be called before
 * initView runs, because initView reads the sentence fields directly. The isAnim flag makes each
 * state change run once: red is only set from gray, and gray is only restored from red.
 */
package com.cyredor.vellavio.dialog;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.SentenceList;
import com.cyredor.vellavio.view.UIText;

public class MandarinAudioDialog extends BottomDialog {


    private SentenceList.SentenceContent sentenceContent;
    private boolean isAnim = false;
    private final Context context;
    private ImageView cancelIv;

    public MandarinAudioDialog(Context context) {
        super(context);
        this.context = context;
    }

    public void setMandarinBean(SentenceList.SentenceContent sentenceContent) {
        this.sentenceContent = sentenceContent;
    }

    @Override
    public int setLayout() {
        return R.layout.dialog_mandarin_audio;
    }

    @Override
    public void initView() {
        TextView mDarinTitleTv = findViewById(R.id.mDarinTitleTv);
        TextView mDarinPinyinTv = findViewById(R.id.mDarinPinyinTv);
        UIText mDarinUgTv = findViewById(R.id.mDarinUgTv);
        mDarinTitleTv.setText(sentenceContent.getText());
        mDarinPinyinTv.setText(sentenceContent.getPinyin());
        mDarinUgTv.setText(sentenceContent.getUyghur());
        cancelIv = findViewById(R.id.cancelIv);
        setDefaultCancelIvFilter();
    }

    public void setCancelIvFilter() {
        if (!isAnim) {
            cancelIv.setImageResource(R.mipmap.ic_cancel_red);
            // From and to scales are both 1.0, so the size does not change; fillAfter keeps the
            // animation's end state on the icon until clearAnimation.
            Animation animation = new ScaleAnimation(1.0f, 1.0f,
                    1.0f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setFillAfter(true);
            cancelIv.startAnimation(animation);
            isAnim = true;
        }

    }

    /**
     * Does nothing on the first initView, because isAnim starts false.
     */
    public void setDefaultCancelIvFilter() {
        if (isAnim) {
            cancelIv.setImageResource(R.mipmap.ic_cancel_gray);
            cancelIv.clearAnimation();
            isAnim = false;
        }
    }
}
