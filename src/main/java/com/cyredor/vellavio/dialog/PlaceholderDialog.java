/*
 * Builds the alert's whole view tree in code during onCreate and sizes its window; the constructor
 * adds nothing to Dialog. The views exist only once onCreate has run, which show triggers on first
 * display, so callers must call showDialog before looking up the ids and filling in texts. The
 * title and hint start empty, and the two buttons get ids but no click handlers here. Every pixel
 * size goes through dp, which converts density-independent units for the current screen.
 */
package com.cyredor.vellavio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.view.UIText;

/**
 * A centred alert whose texts the caller fills in (the Home page's push alert): a title
 * (R.id.titleTv), a message (R.id.hintTv) and a button row (R.id.confirmBtnLyt) with cancel
 * (R.id.cancelBtn) and confirm (R.id.confirmBtn). The views are built here, so no layout file is
 * needed; the caller finds them with findViewById after showDialog.
 */
public class PlaceholderDialog extends Dialog {

    public PlaceholderDialog(@NonNull Context context) {
        super(context);
    }

    public void showDialog() {
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before any content is set, or the platform throws; here
        // it runs even before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int padding = dp(20);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // The bottom padding is smaller (12dp instead of 20dp) because the button row below
        // already brings its own 44dp height.
        root.setPadding(padding, padding, padding, dp(12));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(12));
        root.setBackground(background);

        UIText titleTv = new UIText(context);
        titleTv.setId(R.id.titleTv);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleTv.setTextColor(Color.parseColor("#333333"));
        titleTv.setGravity(Gravity.CENTER);
        root.addView(titleTv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView hintTv = new TextView(context);
        hintTv.setId(R.id.hintTv);
        hintTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        hintTv.setTextColor(Color.parseColor("#666666"));
        hintTv.setGravity(Gravity.CENTER);
        hintTv.setPadding(0, dp(12), 0, dp(16));
        root.addView(hintTv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setId(R.id.confirmBtnLyt);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancelBtn = new TextView(context);
        cancelBtn.setId(R.id.cancelBtn);
        styleButton(cancelBtn, Color.parseColor("#999999"));
        // A zero width with weight 1 on both buttons makes them split the row equally, whatever
        // their text; each is 44dp tall.
        buttons.addView(cancelBtn, new LinearLayout.LayoutParams(0, dp(44), 1));
        UIText confirmBtn = new UIText(context);
        confirmBtn.setId(R.id.confirmBtn);
        styleButton(confirmBtn, Color.parseColor("#2BB673"));
        buttons.addView(confirmBtn, new LinearLayout.LayoutParams(0, dp(44), 1));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        // Back press closes the alert, but a touch outside it does not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams params = window.getAttributes();
            // The window takes 80% of the screen width, e.g. a 1080 px wide screen gives 864 px.
            params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
            params.dimAmount = 0.5f;
            window.setAttributes(params);
            // The 0.5 dimAmount only takes effect with FLAG_DIM_BEHIND set.
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    private void styleButton(TextView button, int color) {
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(color);
    }

    private int dp(int value) {
        // Adding 0.5 before the cast rounds to the nearest pixel instead of truncating: dp(12) at
        // density 2.625 is 31.5, plus 0.5 gives 32.
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
