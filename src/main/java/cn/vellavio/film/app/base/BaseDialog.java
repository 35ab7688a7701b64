/*
 * Base for dialogs that use the customDialog style. The constructor inflates the subclass layout
 * from setLayout, injects its views with xUtils, calls initView at once and initData at least 10
 * ms later through a posted Runnable, then locks the host activity to portrait. dialogAnim is an
 * optional helper that docks the window and stretches it to full width.
 */
package cn.vellavio.film.app.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.vellavio.film.app.R;
import cn.vellavio.film.app.config.Constants;
import cn.vellavio.film.app.utils.LogUtils;

import java.util.Locale;

import org.xutils.x;

public abstract class BaseDialog extends Dialog {

    /**
     * setLayout and initView run inside this constructor, before subclass field initializers, so
     * they must not rely on subclass fields; the context must be an Activity, or the final cast
     * throws ClassCastException.
     */
    public BaseDialog(Context context) {
        super(context, R.style.customDialog);
        View view = getLayoutInflater().inflate(setLayout(), null);
        x.view().inject(this, view);
        setContentView(view);
        boolean language = !Constants.getLanguage();
        LogUtils.d("dialog ----- skinmanager    " + language);
        if (language) {
            Locale locale = Locale.ENGLISH;
        } else {
            Locale locale = Locale.SIMPLIFIED_CHINESE;
        }
        initView();
        // Posting delays initData until the constructor, and the code that called it, have
        // returned.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        }, 10);
        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    protected void initView() {
    }

    protected void initData() {
    }

    protected abstract int setLayout();

    /**
     * Does nothing if the dialog has no window. grain goes to setGravity, e.g. Gravity.BOTTOM, and
     * a resId of 0 keeps the default animation; clearing the decor padding lets the MATCH_PARENT
     * width reach the window edges.
     */
    public void dialogAnim(int resId, int grain) {
        Window dialogWindow = getWindow();
        if (dialogWindow == null) {
            return;
        }

        dialogWindow.setGravity(grain);
        if (resId != 0) {
            dialogWindow.setWindowAnimations(resId);
        }
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        ViewGroup.LayoutParams layoutParams = dialogWindow.getAttributes();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) layoutParams;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(params);
    }
}
