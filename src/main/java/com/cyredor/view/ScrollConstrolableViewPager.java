/*
 * ViewPager whose paging by touch stays off until setCanScroll(true) is called. While off, it
 * neither intercepts nor handles touch events and returns false, so the events stay with its
 * children and swipes do not change pages.
 */
package com.cyredor.view;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ScrollConstrolableViewPager extends ViewPager {

    private boolean canScroll = false;

    public ScrollConstrolableViewPager(Context context) {
        super(context);
    }

    public ScrollConstrolableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canScroll ? super.onInterceptTouchEvent(ev) : false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll ? super.onTouchEvent(ev) : false;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }
}
