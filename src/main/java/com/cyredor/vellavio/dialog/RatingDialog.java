/*
 * Text-size picker: a TextRatingBar labelled from array_0 sits above a sample text view. Each
 * choice is saved under "changeIndex" in PrefsManager and applied to the sample text at once. On
 * open, the stored index, or SIZE_MEDIUM when none is saved, restores both the bar and the sample
 * size.
 */
package com.cyredor.vellavio.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.utils.DensityUtils;
import com.cyredor.vellavio.utils.PrefsManager;
import com.cyredor.vellavio.view.TextRatingBar;
import com.cyredor.vellavio.view.UIText;

public class RatingDialog extends BaseDialog {
    /**
     * Rating-bar positions mapped to sizes; public, non-final ints compared by value in
     * applyTextSize.
     */
    public static int SIZE_SMALL = 0;
    public static int SIZE_MEDIUM = 1;
    public static int SIZE_LARGE = 2;
    private UIText textView;

    public RatingDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.rating_dialog;
    }

    /**
     * Saves before resizing, so reopening restores the same choice.
     */
    private void onRatingChanged(int position, String text) {
        PrefsManager.getInstance(getContext()).put("changeIndex", position);
        applyTextSize(position);
    }

    private String[] getLabels() {
        return getContext().getResources().getStringArray(R.array.array_0);
    }

    /**
     * Maps each index to a dimension in pixels and converts it to sp, since setTextSize(float)
     * reads its argument as sp. Any index other than 0, 1 or 2 falls back to dimen_199; for
     * example, 2 reads dimen_197.
     */
    private void applyTextSize(int position) {
        if (position == SIZE_SMALL)
            textView.setTextSize(DensityUtils.px2sp(getContext(), getContext().getResources().getDimensionPixelSize(R.dimen.dimen_193)));
        else if (position == SIZE_MEDIUM)
            textView.setTextSize(DensityUtils.px2sp(getContext(), getContext().getResources().getDimensionPixelSize(R.dimen.dimen_195)));
        else if (position == SIZE_LARGE)
            textView.setTextSize(DensityUtils.px2sp(getContext(), getContext().getResources().getDimensionPixelSize(R.dimen.dimen_197)));
        else
            textView.setTextSize(DensityUtils.px2sp(getContext(), getContext().getResources().getDimensionPixelSize(R.dimen.dimen_199)));
    }

    @Override
    protected void initView() {
        textView = findViewById(R.id.text);
        TextRatingBar ratingBar = findViewById(R.id.rating_bar);
        ratingBar.setOnRatingListener(this::onRatingChanged);
        ratingBar.setTexts(getLabels());

        setCanceledOnTouchOutside(true);
        setCancelable(true);

        // The cast assumes the stored value is an Integer.
        int changeIndex = (int) PrefsManager.getInstance(getContext()).get("changeIndex", SIZE_MEDIUM);
        ratingBar.setRating(changeIndex);
        applyTextSize(changeIndex);
        // The background is dimmed at 0.6 on the 0 to 1 scale.
        setDimAmount(0.6f);
    }

}
