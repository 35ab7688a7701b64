/*
 * Shows a dialog pinned to the top of the screen at full width, with its own enter and exit
 * animation and a dimmed background. onCreate sets the content first, then the window setup, then
 * a dim of 0.4. setAmount can be called again later to change the dim.
 */
package com.cyredor.vellavio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.cyredor.vellavio.R;

/*顶部弹框*/
public class TopNotifyDialog extends Dialog {
    private Context context;

    public TopNotifyDialog(Context context) {
        // Uses the top_notify_dialog_style theme when none is given.
        this(context, R.style.top_notify_dialog_style);
    }

    public TopNotifyDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.font_size_item);
        setDialogTheme();
        setAmount(0.4f);
    }

    private void setDialogTheme() {
        getWindow().setGravity(Gravity.TOP);
        // An empty ColorDrawable is transparent, so only the layout's own background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable());
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);//调整dialog背景大小
        getWindow().setWindowAnimations(R.style.enter_exit_animate);//设置窗口弹出动画
        // Below API 19 the window goes fullscreen, while from 19 on the status and navigation bars
        // are made translucent instead. The second check always holds whenever the first fails.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {//4.4 以下处理
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (android.os.Build.VERSION.SDK_INT >= 19) {//4.4 以上处理
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /*背景的透明度*/
    public void setAmount(float amount) {
        // Sets the dim level, where 0 is no dimming and 1 is fully dark, and adds FLAG_DIM_BEHIND
        // so the level is applied.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.dimAmount = amount;
        this.getWindow().setAttributes(lp);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
}
