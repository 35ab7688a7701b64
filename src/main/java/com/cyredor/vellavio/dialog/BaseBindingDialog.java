/*
 * Base for bottom-anchored dialogs whose views come from a ViewBinding. onCreate calls the
 * subclass's inflateBinding, sets its root as content, and sizes the window to the display width
 * with the slide animation style. Only then does it call setupViews, so binding is usable from
 * setupViews onward. The constructor also builds a context fixed to the Uyghur locale or
 * Locale.CHINA for getLocalString, and keeps the original context for starting web pages.
 */
package com.cyredor.vellavio.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.ui.webview.WebViewFragment;

import com.cyredor.vellavio.language.LocaleUtils;

import java.util.Locale;

public abstract class BaseBindingDialog<T extends ViewBinding> extends Dialog {
    protected T binding;
    /**
     * Built once in the constructor, so strings read through it follow the locale chosen then, not
     * a later language switch.
     */
    private Context localizedContext;
    private final Context baseContext; // Store the original base context separately

    public BaseBindingDialog(@NonNull Context context) {
        super(context, R.style.CustomDialogStyles);
        this.baseContext = context; // Store the base context
        localizedContext = localize(context);
    }

    protected Context localize(Context base) {
        Locale targetLocale = LocaleUtils.isUyghurLocale() ? LocaleUtils.getUyghurLocale() : Locale.CHINA;
        // Copying the configuration leaves the base context's resources unchanged; only the new
        // context carries the target locale.
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(targetLocale);
        return base.createConfigurationContext(config);
    }

    protected String getLocalString(int resId) {
        return localizedContext.getString(resId);
    }

    protected void openWebPage(String url) {
        Intent intent = new Intent(baseContext, WebViewFragment.class); // Use stored baseContext
        intent.putExtra("url", url);
        baseContext.startActivity(intent); // Use stored baseContext
    }

    public abstract T inflateBinding(LayoutInflater inflater);

    @SuppressLint("ResourceType")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = inflateBinding(LayoutInflater.from(getContext()));
        setContentView(binding.getRoot());
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.bottom_menu_animation);
        WindowManager.LayoutParams lp = window.getAttributes();
        WindowManager windowManager = window.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        // Width equals the display width and both margins are zero, so the dialog spans edge to
        // edge at the bottom.
        lp.width = display.getWidth();
        lp.horizontalMargin = 0;
        lp.verticalMargin = 0;
        window.setAttributes(lp);
        setCancelable(true);
        // Back closes the dialog, but a tap outside it does not.
        setCanceledOnTouchOutside(false);
        setupViews();
    }

    public abstract void setupViews();

}
