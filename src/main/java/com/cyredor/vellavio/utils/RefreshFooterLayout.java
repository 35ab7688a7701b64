package com.cyredor.vellavio.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.R;
import com.scwang.smartrefresh.layout.api.RefreshFooter;

/**
 * Load-more footer: a small spinner in the theme colour while loading, and a short note instead
 * once there is no more data.
 */
public class RefreshFooterLayout extends LinearLayout implements RefreshFooter {
    private ProgressBar progressBar;
    private TextView noMoreText;

    public RefreshFooterLayout(Context context) {
        super(context);
        initViews();
    }

    public RefreshFooterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        float density = getResources().getDisplayMetrics().density;
        setMinimumHeight(Math.round(50 * density));

        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(getResources().getColor(R.color.theme_color)));
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        noMoreText = new TextView(getContext());
        noMoreText.setText("— 没有更多了 —");
        noMoreText.setTextSize(13);
        noMoreText.setTextColor(0xFF999999);
        noMoreText.setVisibility(GONE);
        addView(noMoreText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onNoMoreData(boolean noMoreData) {
        progressBar.setVisibility(noMoreData ? GONE : VISIBLE);
        noMoreText.setVisibility(noMoreData ? VISIBLE : GONE);
    }
}
