/*
 * Abstract bottom-sheet dialog base class: each subclass supplies a layout resource and an
 * initView hook. onCreate inflates the layout and pins the window to the bottom edge at full
 * display width with an animation style. It also makes the dialog cancelable by the back key but
 * not by outside taps, then calls initView. Last, it wires a tv_info view, if the layout has one,
 * to dismiss. Because initView runs after those defaults, a subclass can change the cancel
 * settings there.
 */
package com.cyredor.vellavio.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.R;

public abstract class BaseDialog extends Dialog {
    private final Context context;

    public BaseDialog(@NonNull Context context) {
        super(context, R.style.style_0);
        this.context = context;
    }

    protected abstract int getLayoutRes();

    protected abstract void initView();

    /**
     * Uses the activity's decor-view token, so the keyboard is hidden for that activity's window,
     * not for this dialog's own window.
     */
    public void hideKeyboard(Activity activity) {
        //获取InputMethodManager，隐藏软键盘
        InputMethodManager im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Android only applies dimAmount while FLAG_DIM_BEHIND is set, so the flag is added with the
     * value. The value runs from 0 (no dimming) to 1 (fully dark).
     */
    public void setDimAmount(float amount) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = amount;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    @SuppressLint("ResourceType")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first; initView and the tv_info lookup below both find views in
        // it.
        setContentView(getLayoutRes());
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        //添加动画
        window.setWindowAnimations(R.style.style_2e3);
        WindowManager.LayoutParams wl = window.getAttributes();

        Display display = window.getWindowManager().getDefaultDisplay();
        // Full display width in pixels, so the sheet spans the screen edge to edge; the margins
        // below are zeroed for the same reason.
        wl.width = display.getWidth();
        wl.horizontalMargin = 0;
        wl.verticalMargin = 0;
        window.setAttributes(wl);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        // Runs after the window defaults, so cancel settings made in initView take effect, and
        // before the tv_info lookup, which is done afterwards.
        initView();
        View back = findViewById(R.id.tv_info);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }


}
