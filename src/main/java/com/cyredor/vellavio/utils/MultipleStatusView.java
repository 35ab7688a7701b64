package com.cyredor.vellavio.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyredor.vellavio.R;

/**
 * Frame around a screen's content that shows one state at a time: the content itself (the
 * children from the layout), a loading spinner, or a message for empty data, an error or no
 * network. State views are made on first use and laid over the content.
 */
public class MultipleStatusView extends FrameLayout {

    private View loadingView;
    private TextView emptyView;
    private TextView errorView;
    private TextView noNetworkView;

    public MultipleStatusView(Context context) {
        super(context);
    }

    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultipleStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showContent() {
        show(null);
    }

    public void showLoading() {
        if (loadingView == null) {
            ProgressBar progressBar = new ProgressBar(getContext());
            loadingView = addStateView(progressBar);
        }
        show(loadingView);
    }

    public void showEmpty() {
        if (emptyView == null) {
            emptyView = addMessageView(R.string.api_err_no_data);
        }
        show(emptyView);
    }

    public void showError() {
        if (errorView == null) {
            errorView = addMessageView(R.string.data_exception);
        }
        show(errorView);
    }

    public void showNetworkError() {
        if (noNetworkView == null) {
            noNetworkView = addMessageView(R.string.net_work_anomaly);
        }
        show(noNetworkView);
    }

    private TextView addMessageView(int textRes) {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setText(textRes);
        addStateView(textView);
        return textView;
    }

    private View addStateView(View view) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(view, params);
        return view;
    }

    private boolean isStateView(View view) {
        return view == loadingView || view == emptyView || view == errorView || view == noNetworkView;
    }

    /**
     * Shows the given state view alone, or the content children when state is null.
     */
    private void show(View state) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean visible = state == null ? !isStateView(child) : child == state;
            child.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
