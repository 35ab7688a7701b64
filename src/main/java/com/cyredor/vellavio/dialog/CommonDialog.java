/*
 * Base for centred dialogs. onCreate sets the content from the layout id that a subclass returns
 * from setLayout, then dims and widens the window and sets the cancel rules. It calls initView
 * last, so subclasses look up views there only after the content exists. Subclasses open web pages
 * through toIntentWebView.
 */
package com.cyredor.vellavio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.ui.webview.WebViewFragment;

public abstract class CommonDialog extends Dialog {

    private final Context context;

    public CommonDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    public abstract int setLayout();

    public abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setLayout());

        // Default dim of 0.3. initView runs afterwards, so a subclass that calls setAmount there
        // overrides it, as GIFDialog does with 0.7.
        setAmount(0.3f);
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        initView();
    }

    public void showDialog() {
        show();
    }

    /**
     * A zero amount falls back to a 0.6 dim. The window is set to the full display width in
     * pixels, with no margins.
     */
    public void setAmount(float amount) {
        WindowManager.LayoutParams params;
        Window wm = getWindow();
        wm.setGravity(Gravity.CENTER);
        params = wm.getAttributes();
        if (amount == 0) {
            params.dimAmount = 0.6f;
        } else {
            params.dimAmount = amount;
        }
        params.width = wm.getWindowManager().getDefaultDisplay().getWidth();
        params.horizontalMargin = 0;
        params.verticalMargin = 0;
        wm.setAttributes(params);
        wm.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    protected void toIntentWebView(String url) {
        Intent intent = new Intent(context, WebViewFragment.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

}
