/*
 * Bottom dialog that hosts a handwriting pad. initView creates a WordPaintView sized from the
 * supplied display metrics and adds it to the tablet_view frame. The pad's first touch hides the
 * handwriting hint. On dismiss, the pad is cleared and its queued work is dropped.
 */
package com.cyredor.vellavio.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.view.UIText;
import com.cyredor.vellavio.view.WordPaintView;

import org.xutils.common.util.DensityUtil;

/**
 * 单词手写dialog
 */


public class WordWriteDialog extends BottomDialog {

    private DisplayMetrics metrics;
    private Context _mActivity;

    public WordWriteDialog(@NonNull Context context, DisplayMetrics metrics) {
        super(context);
        this._mActivity = context;
        this.metrics = metrics;
    }

    @Override
    protected void initView() {
        setCanceledOnTouchOutside(true);
        FrameLayout imagePlayladLayout = findViewById(R.id.tablet_view);
        // Width is the full screen width; height is the screen height minus 300 dp in pixels. For
        // example, a 2000 px tall screen at 3x density gives 2000 − 900 = 1100 px.
        WordPaintView wordPaintView = new WordPaintView(_mActivity, metrics.widthPixels, metrics.heightPixels - DensityUtil.dip2px(300));
        wordPaintView.requestFocus();
        imagePlayladLayout.addView(wordPaintView);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                wordPaintView.clear();
                wordPaintView.cancelPendingClear();
                // Removing every callback and message on the view's handler drops anything still
                // queued after clear, so no delayed work runs once the dialog is gone.
                wordPaintView.getHandler().removeCallbacksAndMessages(null);
            }
        });
        UIText handwrittenTv = findViewById(R.id.handwrittenTv);
        wordPaintView.setOnTouchDownListener(new WordPaintView.OnTouchDownListener() {
            @Override
            public void onTouchDown() {
                // The hint is hidden on the first touch. Later touches find it GONE and skip the
                // call.
                if (handwrittenTv.getVisibility() == View.VISIBLE) {
                    handwrittenTv.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public int setLayout() {
        return R.layout.word_write_pad;
    }
}
