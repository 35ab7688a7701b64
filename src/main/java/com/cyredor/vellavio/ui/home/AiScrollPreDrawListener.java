/*
 * Scrolls the home fragment's scroll view to the AI translation item, once per registration, from
 * the pre-draw pass after the content text view has been laid out.
 */
package com.cyredor.vellavio.ui.home;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import org.xutils.common.util.DensityUtil;

/**
 * 等待文本布局完成后，将页面滚动到 AI 翻译结果处的监听器
 */
class AiScrollPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final AiTranslateCallback callback;
    final TextView textView;
    final View anchorView;

    AiScrollPreDrawListener(AiTranslateCallback callback, TextView textView, View anchorView) {
        this.callback = callback;
        this.textView = textView;
        this.anchorView = anchorView;
    }

    @Override
    public boolean onPreDraw() {
        // The listener removes itself first, so the scroll runs once and not before every later
        // draw.
        textView.getViewTreeObserver().removeOnPreDrawListener(this);
        int textViewHeight = textView.getHeight();
        int top = anchorView.getTop();
        // The target is text height plus anchor top, minus 100dp when the list holds more than one
        // item and plus 100dp otherwise.
        if (callback.fragment.homeMultiTypeAdapter.getData().size() > 1) {
            callback.fragment.scrollView.scrollTo(0, textViewHeight + top - DensityUtil.dip2px(100));
        } else {
            callback.fragment.scrollView.scrollTo(0, textViewHeight + top + DensityUtil.dip2px(100));
        }
        return true;
    }
}
