package com.cyredor.vellavio.utils;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup that measures its content before showing, so it can sit right above a touch point
 * (or below it when there is no room above) without leaving the screen.
 */
public class MeasuredPopupWindow extends PopupWindow {

    public MeasuredPopupWindow() {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setContent(View content) {
        setContentView(content);
    }

    /**
     * Shows the popup centred on the point (x, y) of anchor: above it when it fits, else below.
     */
    public void showNearAnchor(View anchor, int x, int y) {
        View content = getContentView();
        if (content == null || anchor.getWindowToken() == null) {
            return;
        }
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupWidth = content.getMeasuredWidth();
        int popupHeight = content.getMeasuredHeight();

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Rect frame = new Rect();
        anchor.getWindowVisibleDisplayFrame(frame);

        int pointX = location[0] + x;
        int pointY = location[1] + y;
        int left = pointX - popupWidth / 2;
        left = Math.max(frame.left, Math.min(left, frame.right - popupWidth));
        int top = pointY - popupHeight;
        if (top < frame.top) {
            top = pointY;
        }
        top = Math.max(frame.top, Math.min(top, frame.bottom - popupHeight));
        showAtLocation(anchor, Gravity.NO_GRAVITY, left, top);
    }
}
