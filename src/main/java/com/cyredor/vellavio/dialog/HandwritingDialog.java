/*
 * Bottom dialog that adds a WordPaintView drawing surface to fl_word, sized from the display
 * metrics passed in. The first touch on the surface hides the cancel text. Dismissing the dialog
 * clears the canvas, cancels any pending clear and removes queued work from the view's handler.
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

public class HandwritingDialog extends BaseDialog {
    private Context context;
    private DisplayMetrics metrics;

    public HandwritingDialog(@NonNull Context context, DisplayMetrics metrics) {
        super(context);
        this.context = context;
        this.metrics = metrics;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.handwriting_dialog;
    }

    @Override
    protected void initView() {
        setCanceledOnTouchOutside(true);
        FrameLayout flWord = findViewById(R.id.fl_word);
        // The canvas is as wide as the screen and 300dp shorter than it; for example, a
        // 2400px-tall screen at density 3 gives 2400 - 900 = 1500px.
        WordPaintView paintView = new WordPaintView(context, metrics.widthPixels, metrics.heightPixels - DensityUtil.dip2px(300.0F));
        paintView.requestFocus();
        flWord.addView(paintView);
        // initView runs during onCreate on first show, so this replaces any dismiss listener a
        // caller set before showing the dialog.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                paintView.clear();
                paintView.cancelPendingClear();
                paintView.getHandler().removeCallbacksAndMessages(null);
            }
        });

        UIText text = findViewById(R.id.btn_word_recognize_dialog_cancel);
        paintView.setOnTouchDownListener(new WordPaintView.OnTouchDownListener() {
            @Override
            public void onTouchDown() {
                // Hides the cancel text on the first touch; later touches find it gone and change
                // nothing.
                if(text.getVisibility()==View.VISIBLE) {
                    text.setVisibility(View.GONE);
                }
            }
        });
    }
}
