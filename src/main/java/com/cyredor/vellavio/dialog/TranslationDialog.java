/*
 * Keeps the text and ids the caller sets, then on first show builds a scrolling card and sends the
 * translation request from onCreate. The setters must therefore run before show; later changes
 * reach neither the request nor the displayed source text. The static helpers are package-level
 * building blocks that ResultDialog also uses, so changing them changes both dialogs. The reply is
 * parsed into RequestAudioBean and passed through showResult, which drops it if the dialog has
 * closed in the meantime.
 */
package com.cyredor.vellavio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.RequestAudioBean;
import com.cyredor.vellavio.listener.HttpCallback;
import com.cyredor.vellavio.ui.home.TranslationApi;
import com.cyredor.vellavio.utils.DensityUtils;
import com.cyredor.vellavio.view.UIText;

import org.xutils.ex.HttpException;

import app.network.FastJsonUtils;

/**
 * Overlay dialog of the screen-translation float: shows the text picked from the screen and, once
 * the translation request answers, its translation. It can be shown from a service, as it opens
 * as a system overlay window.
 */
public class TranslationDialog extends Dialog {
    /**
     * Never null: setText maps null to an empty string, which translate treats as nothing to
     * translate.
     */
    private String text = "";
    private String unionId = "";
    private String accountId = "";
    /**
     * Assigned in onCreate and null until then, which showResult checks.
     */
    private UIText resultTv;

    public TranslationDialog(@NonNull Context context) {
        super(context);
        asOverlay(this);
    }

    /**
     * Turns a dialog into a system overlay window without a title; must run before show.
     */
    static void asOverlay(Dialog dialog) {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        if (window != null) {
            // TYPE_APPLICATION_OVERLAY from Android O (API 26) on and TYPE_PHONE before it; both
            // need the draw-over-other-apps permission to show.
            window.setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE);
            // A transparent window background lets the card's rounded corners show.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * A white rounded card, 85% of the screen wide, holding the given views from the top.
     */
    static LinearLayout buildCard(Dialog dialog) {
        Context context = dialog.getContext();
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        int padding = DensityUtils.dpToPx(context, 16f);
        card.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(DensityUtils.dpToPx(context, 12f));
        card.setBackground(background);
        return card;
    }

    /**
     * Must run after setContentView; e.g. a 1080 px wide screen gives a 918 px wide window,
     * centred.
     */
    static void fitWidth(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            int width = (int) (dialog.getContext().getResources().getDisplayMetrics().widthPixels * 0.85f);
            window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        }
    }

    static UIText textView(Context context, float sizeSp, int color) {
        UIText textView = new UIText(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        textView.setTextColor(color);
        // Selectable by default so the source text and the translation can be copied; callers
        // switch it off for clickable labels.
        textView.setTextIsSelectable(true);
        return textView;
    }

    public void setDialogCancelable(boolean cancelable) {
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    public void setText(String text) {
        // Trimmed, so input of only spaces becomes "" and translate shows the error without
        // sending a request.
        this.text = text == null ? "" : text.trim();
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        LinearLayout card = buildCard(this);

        UIText sourceTv = textView(context, 15f, Color.GRAY);
        sourceTv.setText(text);
        card.addView(sourceTv);

        resultTv = textView(context, 17f, Color.BLACK);
        resultTv.setPadding(0, DensityUtils.dpToPx(context, 12f), 0, 0);
        // Placeholder text until the answer arrives.
        resultTv.setText(context.getString(R.string.in_the_translation));
        card.addView(resultTv);

        UIText closeTv = textView(context, 15f, Color.parseColor("#2E7CF6"));
        closeTv.setTextIsSelectable(false);
        closeTv.setText(context.getString(R.string.close));
        closeTv.setGravity(Gravity.END);
        closeTv.setPadding(0, DensityUtils.dpToPx(context, 16f), 0, 0);
        closeTv.setOnClickListener(v -> dismiss());
        card.addView(closeTv);

        // The ScrollView wraps the card so a long source or translation can scroll inside the
        // window.
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(card);
        setContentView(scrollView);
        fitWidth(this);
        // Runs last, once resultTv exists for the answer to be written into.
        translate();
    }

    /**
     * Asks the screen-translation endpoint once per dialog; the answer lands only while the dialog
     * is still showing.
     */
    private void translate() {
        // Empty text shows the error at once and sends no request.
        if (text.isEmpty()) {
            resultTv.setText(getContext().getString(R.string.result_error));
            return;
        }
        // Sets the static isScreen flag on TranslationApi before each request from this dialog.
        TranslationApi.isScreen = true;
        TranslationApi.getInstance().translateUgToZh(text, unionId, accountId, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                RequestAudioBean bean = FastJsonUtils.getInstance().parseObject(result, RequestAudioBean.class);
                // Each level is checked for null; a failed flag or any missing level shows the
                // error message instead.
                if (bean != null && bean.isSuccess() && bean.getData() != null && bean.getData().getResult() != null) {
                    showResult(bean.getData().getResult().trim());
                } else {
                    showResult(getContext().getString(R.string.result_error));
                }
            }

            @Override
            public void onError(HttpException e) {
                showResult(getContext().getString(R.string.result_error));
            }

            @Override
            public void onNoNetwork() {
                showResult(getContext().getString(R.string.main_prompt_network_not_available));
            }
        });
    }

    private void showResult(String result) {
        // Drops answers that arrive after dismissal or before the view was built.
        if (isShowing() && resultTv != null) {
            resultTv.setText(result);
        }
    }
}
