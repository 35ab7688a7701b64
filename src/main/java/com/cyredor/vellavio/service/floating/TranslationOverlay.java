package com.cyredor.vellavio.service.floating;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.filter.FloatingBallAnimator;

import com.cyredor.vellavio.utils.DensityUtils;
import com.cyredor.vellavio.view.UIText;

import java.util.ArrayList;

/**
 * Full-screen overlay window that shows translations of the float: either laid over the screen
 * area of the source text (showStable), or as a card next to the float (showText). Its coordinates
 * are screen coordinates; a tap outside the shown views closes it.
 */
public class TranslationOverlay {
    private final Context context;
    private final WindowManager windowManager;
    private final FrameLayout container;
    private final AutoScrollController autoScrollController;
    private boolean attached;

    public TranslationOverlay(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        container = new FrameLayout(context);
        container.setOnClickListener(v -> dismiss());
        autoScrollController = new AutoScrollController(context, container);
    }

    /**
     * Shows text inside bounds, over the text it translates, and returns its view so the caller
     * can decide on scrolling once it is laid out.
     */
    public UIText showStable(String text, Rect bounds) {
        attach();
        clear();
        UIText textView = new UIText(context);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        int padding = DensityUtils.dpToPx(context, 4f);
        textView.setPadding(padding, padding, padding, padding);
        textView.setBackground(roundRect(Color.parseColor("#E6222222")));
        int minHeight = DensityUtils.dpToPx(context, 24f);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.max(bounds.width(), minHeight),
                Math.max(bounds.height(), minHeight));
        params.gravity = Gravity.START | Gravity.TOP;
        params.leftMargin = bounds.left;
        params.topMargin = bounds.top;
        container.addView(textView, params);
        return textView;
    }

    /**
     * Shows the source (when given) and its translation in a card beside the float ball at
     * (ballX, ballY); without a ball the card is centred.
     */
    public void showText(String original, String text, View ball, int ballX, int ballY) {
        attach();
        clear();
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        int padding = DensityUtils.dpToPx(context, 12f);
        card.setPadding(padding, padding, padding, padding);
        if (original != null && !original.isEmpty()) {
            card.addView(cardText(original, Color.GRAY, 14f));
        }
        card.addView(cardText(text, Color.BLACK, 16f));
        ScrollView scrollView = new ScrollView(context);
        scrollView.setBackground(roundRect(Color.WHITE));
        scrollView.addView(card);
        // Taps on the card itself must not reach the container, which closes the overlay.
        scrollView.setOnClickListener(v -> {
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        if (ball == null) {
            params.gravity = Gravity.CENTER;
            params.width = DensityUtils.dpToPx(context, 300f);
            params.height = context.getResources().getDisplayMetrics().heightPixels / 2;
            container.addView(scrollView, params);
        } else {
            params.gravity = Gravity.START | Gravity.TOP;
            container.addView(scrollView, params);
            FloatingBallAnimator.positionTooltip(context, windowManager, ball, scrollView, ballX, ballY, true);
            // Keeps the size measured there: at most 300 dp wide and half the screen high.
            params.width = scrollView.getMeasuredWidth();
            params.height = scrollView.getMeasuredHeight();
            scrollView.setLayoutParams(params);
        }
    }

    /**
     * Scrolls a text taller than its area up and down; a tap on it hands its text to listener.
     */
    public void attachAutoScroll(TextView textView, AutoScrollController.OnTextClickListener listener) {
        autoScrollController.startAutoScroll(textView, listener);
    }

    public void dismiss() {
        clear();
        if (attached) {
            try {
                windowManager.removeView(container);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            attached = false;
        }
    }

    private void clear() {
        for (TextView textView : new ArrayList<>(autoScrollController.animators.keySet())) {
            autoScrollController.stopAutoScroll(textView);
        }
        autoScrollController.pausedFlags.clear();
        autoScrollController.handler.removeCallbacksAndMessages(null);
        container.removeAllViews();
    }

    private void attach() {
        if (attached) {
            return;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.START | Gravity.TOP;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        try {
            windowManager.addView(container, params);
            attached = true;
        } catch (RuntimeException e) {
            // No "draw over other apps" permission: nothing can be shown.
            e.printStackTrace();
        }
    }

    private UIText cardText(String text, int color, float sizeSp) {
        UIText textView = new UIText(context);
        textView.setText(text);
        textView.setTextColor(color);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        textView.setTextIsSelectable(true);
        return textView;
    }

    private GradientDrawable roundRect(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(DensityUtils.dpToPx(context, 8f));
        return drawable;
    }
}
