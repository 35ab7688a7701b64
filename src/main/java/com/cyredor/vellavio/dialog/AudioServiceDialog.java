/*
 * Shows an audio service notice whose body text carries a purple, clickable service link that
 * opens a web page in the current app language. The root is mirrored right-to-left when
 * LocaleUtils.isUyghur() is true. The two buttons and the tv_remind label switch between two looks
 * according to highlightStyle, which callers set through setHighlightStyle before the view is
 * built.
 */
package com.cyredor.vellavio.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.ui.webview.WebViewFragment;
import com.cyredor.vellavio.utils.SpanUtils;
import com.cyredor.vellavio.view.UIText;

import com.cyredor.vellavio.language.LocaleUtils;

public class AudioServiceDialog extends BaseDialog{

    /**
     * Picks the button look in initView; it is false by default, which gives the red backgrounds
     * and the close label.
     */
    private boolean highlightStyle;

    public AudioServiceDialog(@NonNull Context context) {
        super(context);
    }


    /**
     * Opens WebViewFragment with a "url" extra, choosing the Uyghur page when
     * LocaleUtils.isUyghur() is true and the Chinese page otherwise.
     */
    private void openServiceAgreement(View view){
        Intent it = new Intent(getContext(), WebViewFragment.class);
        if (LocaleUtils.isUyghur()){
            it.putExtra("url", "https://app.learning.example/audio_service_ug.html");
        }else {
            it.putExtra("url", "https://app.learning.example/audio_service_zh.html");
        }
        getContext().startActivity(it);
    }



    @Override
    protected void initView() {
        LinearLayout mRoot__lrl1 = findViewById(R.id.ll_history_bg);
        if (LocaleUtils.isUyghur()) {
            mRoot__lrl1.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            mRoot__lrl1.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        // Both enabled, so the back key and a touch outside the window each cancel the notice.
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        UIText tv1 = findViewById(R.id.tv1);
        // Passes speech_toast_content as the text, the service_url string as the part to mark, a
        // purple color, and a click callback that opens the agreement page.
        tv1.setText(SpanUtils.highlightMatchesWithClick(getContext().getResources().getString(R.string.speech_toast_content),
                getContext().getResources().getString(R.string.service_url), App.getAppContext().getResources().getColor(R.color.color_text_purple),
                v -> openServiceAgreement(v)));

        // A transparent highlight keeps the link from flashing a colored background when it is
        // pressed.
        tv1.setHighlightColor(App.getAppContext().getResources().getColor(android.R.color.transparent));
        // Without LinkMovementMethod the clickable span gets no taps, so the link would not open
        // anything.
        tv1.setMovementMethod(LinkMovementMethod.getInstance());

        UIText okButton = findViewById(R.id.tv_confirm);
        UIText cancel=findViewById(R.id.tv_cancel);
        UIText confirm=findViewById(R.id.tv_remind);
        // The flag is read only here, so setHighlightStyle takes effect only if it is called
        // before initView runs.
        if (highlightStyle){
            okButton.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.bg_sharp_category_choose));
            cancel.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.bg_sharp_category_choose));
            confirm.setText(getContext().getResources().getString(R.string.confirmation));
        }else {
            okButton.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.bg_sharp_red));
            cancel.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.bg_sharp_red));
            confirm.setText(getContext().getResources().getString(R.string.close));
        }

    }

    public void setHighlightStyle(boolean highlightStyle) {
        this.highlightStyle = highlightStyle;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.audio_service_layout;
    }
}
