/*
 * Base for dialogs that inflate a subclass layout, show a centered, full-width, dimmed window and
 * then let the subclass set up its views. onCreate runs its steps in a fixed order: content view,
 * window attributes, default cancel rules, the subclass's initView, and then an optional iv_close
 * button. Because of that order, initView can find views and override the cancel defaults. A
 * second Context, fixed to the Uyghur or Chinese locale, serves getLocalizedString. The static
 * IS_ANIM flag is shared by every instance and decides whether the fade animation is applied.
 */
package com.cyredor.vellavio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.ui.webview.WebViewFragment;

import java.util.Locale;

import com.cyredor.vellavio.language.LocaleUtils;

/**
 * 基础窗口
 */
public abstract class BaseDialog2 extends Dialog {

    private Context context;
    private Context localizedContext;

    /**
     * Copies the current configuration and changes only the locale, so strings resolve in the
     * app's chosen language whatever the device locale is. It is called from the constructor, so
     * an override runs before any subclass field is assigned.
     */
    protected Context createLocalizedContext(Context context) {
        Locale locale = LocaleUtils.isUyghur() ? LocaleUtils.getUyghurLocale() : Locale.CHINA;
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);

        return context.createConfigurationContext(config);
    }

    protected String getLocalizedString(int resId) {
        return localizedContext.getString(resId);
    }

    public BaseDialog2(@NonNull Context context) {
        super(context, R.style.DefaultDialogStyle);
        this.context = context;
        localizedContext = createLocalizedContext(context);
    }


    public void setOverlayWindow(boolean overlay) {
        if (overlay) {
            Window window = getWindow();
            if (window != null) {
                // Below Android 8.0 the window uses TYPE_PHONE; from 8.0 on, overlay windows must
                // use TYPE_APPLICATION_OVERLAY.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    window.setType(WindowManager.LayoutParams.TYPE_PHONE);
                } else {
                    window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                }
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is set first so that initView and the iv_close lookup below can find
        // views.
        setContentView(setLayout());
        setAmount(0.3f);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        initView();
        // Every dismiss resets the shared flag. Clearing IS_ANIM therefore affects only dialogs
        // whose onCreate runs before the next dismiss of any BaseDialog2.
        setOnDismissListener(dialog -> BaseDialog2.IS_ANIM = true);
        View mIvClose = findViewById(R.id.iv_close);
        if (mIvClose != null) {
            mIvClose.setOnClickListener(v -> dismiss());
        }
    }

    public static boolean IS_ANIM = true;

    public void setAmount(float amount) {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        if (IS_ANIM) {
            window.setWindowAnimations(R.style.FradeVerticalAnimStyle);
        }
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Zero means use the default. For example, setAmount(0) gives a 0.6 dim, while the 0.3
        // passed from onCreate is used as is.
        if (amount == 0) {
            attributes.dimAmount = 0.6f;
        } else {
            attributes.dimAmount = amount;
        }
        // The width equals the display width in pixels, so together with the zero margins below
        // the window spans the screen edge to edge.
        attributes.width = window.getWindowManager().getDefaultDisplay().getWidth();
        //设置左右间距
        attributes.horizontalMargin = 0f;
        //设置上下间距
        attributes.verticalMargin = 0f;
        window.setAttributes(attributes);
        //记得添加，不然就没暗背景了
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public abstract void initView();

    public abstract int setLayout();

    public void showDialog() {
        show();
    }

    protected void toIntentWebView(String url) {
        Intent it = new Intent(context, WebViewFragment.class);
        it.putExtra("url", url);
        context.startActivity(it);
    }
}
