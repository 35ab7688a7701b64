package com.cyredor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/** A WebView whose touch listener sees every touch while the page still gets it (setOnTouchListener
 *  alone lets the listener swallow it). */
public class TouchFixedWebView extends WebView {
    private OnTouchListener fixedOnTouchListener;

    public TouchFixedWebView(Context context) {
        super(context);
    }

    public TouchFixedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFixedOnTouchListener(OnTouchListener listener) {
        fixedOnTouchListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (fixedOnTouchListener != null) {
            fixedOnTouchListener.onTouch(this, event);
        }
        return super.onTouchEvent(event);
    }
}
