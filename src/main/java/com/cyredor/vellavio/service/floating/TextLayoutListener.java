/*
 * Runs once after a translated UIText is laid out and compares the full height of its text with
 * the height of its target bounds. Text that overflows gets auto-scrolling through the service's
 * translationOverlay. Text that fits instead shows the overlay for its string when clicked. Both
 * paths end in FloatingService.showTextOverlay.
 */
package com.cyredor.vellavio.service.floating;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.cyredor.vellavio.view.UIText;

class TextLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{
    final FloatingService floatingService;
    final UIText textView;
    final Rect bounds;
    final String text;

    TextLayoutListener(FloatingService floatingService, UIText textView, Rect bounds, String text) {
        this.floatingService = floatingService;
        this.textView = textView;
        this.bounds = bounds;
        this.text = text;
    }


    private void scrollTo(String text) {
        floatingService.showTextOverlay(text);
    }

    private void onTextClick(String text, View v) {
        floatingService.showTextOverlay(text);
    }

    @Override
    public void onGlobalLayout() {
        // 测量TextView的实际高度
        textView.measure(
                View.MeasureSpec.makeMeasureSpec(textView.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        );
        // The measure call above fixes the width to the current width and leaves the height
        // unspecified, so this is the height of all the wrapped text, not of the space the view
        // was given.
        int contentHeight = textView.getMeasuredHeight();
        int visibleHeight = bounds.height();

        // 移除监听器
        textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        // The listener has already removed itself, so this choice is made only on the first layout
        // pass. For example, content 300 px tall in bounds 200 px tall takes the auto-scroll
        // branch.
        if (contentHeight > visibleHeight) {
            // 文本高度超过可视范围，启用自动滚动
            new StringBuilder()
                    .append("文本超出范围，启用自动滚动: 内容高度=")
                    .append(contentHeight)
                    .append(", 可见高度=")
                    .append(visibleHeight);

            // When translationOverlay is null, overflowing text gets neither auto-scroll nor a
            // click listener.
            if (floatingService.translationOverlay != null) {
                floatingService.translationOverlay.attachAutoScroll(
                        textView,
                        this::scrollTo
                );
            }
        } else {
            // 文本未超出范围，不需要滚动
            textView.setOnClickListener(v -> onTextClick(text, v));

            new StringBuilder()
                    .append("文本未超出范围，不需要滚动: 内容高度=")
                    .append(contentHeight)
                    .append(", 可见高度=")
                    .append(visibleHeight);
        }
    }
}
