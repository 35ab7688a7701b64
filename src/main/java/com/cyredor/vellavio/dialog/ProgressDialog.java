/*
 * Builds its whole view in the constructor rather than in onCreate, so updateProgress works right
 * after construction, before or after show. The three final fields keep the views that
 * updateProgress writes. A FrameLayout root stacks the centred content column and a close icon
 * pinned to the top end corner. Since setCancelable(false) blocks both back press and outside
 * touches, the caller has to dismiss the dialog itself.
 */
package com.cyredor.vellavio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.R;

/**
 * Modal dialog showing a task's label and percentage with a bar. Back press and outside touches
 * don't close it; the close icon (R.id.cancel_iv) stays hidden until the caller shows it.
 */
public class ProgressDialog extends Dialog {
    private final TextView messageTv;
    private final TextView percentTv;
    private final ProgressBar progressBar;

    public ProgressDialog(@NonNull Context context) {
        super(context);
        // Must run before setContentView below, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        // The cast truncates rather than rounds: 20dp at density 2.625 is 52.5 and becomes 52.
        int padding = (int) (20 * density);

        FrameLayout root = new FrameLayout(context);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(12 * density);
        root.setBackground(background);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setPadding(padding, padding, padding, padding);

        messageTv = new TextView(context);
        messageTv.setTextColor(Color.parseColor("#303133"));
        messageTv.setTextSize(16);
        messageTv.setGravity(Gravity.CENTER);
        content.addView(messageTv);

        // The horizontal style makes a determinate bar, and a max of 100 lets a percentage be
        // passed to it unchanged.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(
                (int) (220 * density), ViewGroup.LayoutParams.WRAP_CONTENT);
        barParams.topMargin = (int) (16 * density);
        content.addView(progressBar, barParams);

        percentTv = new TextView(context);
        percentTv.setTextColor(Color.parseColor("#909399"));
        percentTv.setTextSize(14);
        LinearLayout.LayoutParams percentParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        percentParams.topMargin = (int) (8 * density);
        content.addView(percentTv, percentParams);

        root.addView(content, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ImageView cancelIv = new ImageView(context);
        cancelIv.setId(R.id.cancel_iv);
        cancelIv.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        cancelIv.setVisibility(View.GONE);
        int iconSize = (int) (32 * density);
        // Top|end gravity pins the icon to the corner over the content's padding, so it can
        // overlap the card's corner area.
        root.addView(cancelIv, new FrameLayout.LayoutParams(iconSize, iconSize, Gravity.TOP | Gravity.END));

        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Shows text as the label and percent (clamped to 0..100) on the bar.
     */
    public void updateProgress(int percent, String text) {
        // Clamps before use, e.g. -5 gives 0, 130 gives 100, and 42 stays 42, which shows as
        // "42%".
        int value = Math.max(0, Math.min(100, percent));
        messageTv.setText(text);
        progressBar.setProgress(value);
        percentTv.setText(value + "%");
    }
}
