/*
 * Reuses TranslationDialog's package-level helpers for the overlay window, the white card and the
 * width, so it can be shown from the same service. setType must be called before the first show,
 * because onCreate reads type once to pick the message and the action's handler. Only
 * TYPE_NO_CAPTURE leads to ScreenCaptureActivity; any other value, including unlisted ones, gets a
 * close action.
 */
package com.cyredor.vellavio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.service.floating.screencapture.ScreenCaptureActivity;
import com.cyredor.vellavio.utils.DensityUtils;
import com.cyredor.vellavio.view.UIText;

/**
 * Overlay notice of the screen-translation float when nothing can be translated. Type 0: no text
 * was recognised; 1: screen capture is not granted, with a button that asks for it; 2: no network.
 */
public class ResultDialog extends Dialog {
    public static final int TYPE_NO_TEXT = 0;
    public static final int TYPE_NO_CAPTURE = 1;
    public static final int TYPE_NO_NETWORK = 2;

    /**
     * Defaults to the no-text notice when setType is never called.
     */
    private int type = TYPE_NO_TEXT;

    public ResultDialog(@NonNull Context context) {
        super(context);
        // The overlay setup runs in the constructor because it requests a window feature, which
        // has to happen before any content is set.
        TranslationDialog.asOverlay(this);
    }

    public void setDialogCancelable(boolean cancelable) {
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        LinearLayout card = TranslationDialog.buildCard(this);

        UIText messageTv = TranslationDialog.textView(context, 16f, Color.BLACK);
        messageTv.setTextIsSelectable(false);
        messageTv.setGravity(Gravity.CENTER);
        card.addView(messageTv);

        UIText actionTv = TranslationDialog.textView(context, 15f, Color.parseColor("#2E7CF6"));
        actionTv.setTextIsSelectable(false);
        actionTv.setGravity(Gravity.CENTER);
        actionTv.setPadding(0, DensityUtils.dpToPx(context, 16f), 0, 0);
        card.addView(actionTv);

        if (type == TYPE_NO_CAPTURE) {
            messageTv.setText("需要开启录屏权限才能识别屏幕上的文字");
            actionTv.setText("去开启");
            actionTv.setOnClickListener(v -> {
                // Dismisses first, so the notice is gone when the permission screen opens.
                dismiss();
                ScreenCaptureActivity.start2(context, ScreenCaptureActivity.TYPE_MEDIA_PROJECTION);
            });
        } else {
            // Only type 2 picks the network message; 0 or any unknown value, e.g. 5, shows the
            // empty-text message.
            messageTv.setText(context.getString(type == TYPE_NO_NETWORK
                    ? R.string.main_prompt_network_not_available
                    : R.string.error_dictionary_translation_text_empty));
            actionTv.setText(context.getString(R.string.close));
            actionTv.setOnClickListener(v -> dismiss());
        }
        setContentView(card);
        // fitWidth runs after setContentView so the width and centring apply to the window that
        // now has content.
        TranslationDialog.fitWidth(this);
    }
}
