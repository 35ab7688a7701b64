/*
 * Shows a styled short toast whose whole life happens in the private constructor. It builds a
 * white text view inside a rounded, semi-transparent dark layout, sets that layout as the toast's
 * view, places it near the bottom and calls show(). showToast is the only entry point, and it just
 * constructs an instance. App.mContext and App.UiFont are read during construction.
 */
package cn.vellavio.film.app.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.vellavio.film.app.App;
import cn.vellavio.film.app.R;

import org.xutils.common.util.DensityUtil;

public class ToastUtils extends Toast {

    public static void showToast(String msg) {
        // The instance is not kept, because the constructor has already displayed it.
        ToastUtils toastUtils = new ToastUtils(msg);
    }

    private ToastUtils(String msg) {
        super(App.mContext);
        Context ctx = App.mContext;
        TextView tv = new TextView(ctx);
        LinearLayout.LayoutParams layout_tv = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv.setTextColor(ContextCompat.getColor(ctx, R.color.color_white));
        tv.setTextSize(14);
        // Padding is given in raw pixels, unlike the corner radius and bottom offset, which go
        // through dip2px.
        tv.setPadding(25, 15, 25, 15);
        tv.setTypeface(App.UiFont);
        tv.setLineSpacing(0f,1.3f);
        tv.setLayoutParams(layout_tv);
        tv.setGravity(Gravity.CENTER);

        LinearLayout lv = new LinearLayout(ctx);
        LinearLayout.LayoutParams layout_lv = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lv.setOrientation(LinearLayout.HORIZONTAL);
        lv.setLayoutParams(layout_lv);

        int corner = DensityUtil.dip2px(16); //圆角大小
        // ARGB string: alpha 0x4f is 79 of 255, about 31% opaque black.
        int color = Color.parseColor("#4f000000");

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(corner);
        gradientDrawable.setColor(color);
        lv.setBackground(gradientDrawable);

        lv.addView(tv);
        // A null message leaves the text empty, but the toast is still shown.
        if (null != msg) {
            tv.setText(msg);
        }
        setView(lv);
        // Anchored to the bottom, raised by 100 dp converted to pixels.
        setGravity(Gravity.BOTTOM, 0, DensityUtil.dip2px(100));
        setDuration(LENGTH_SHORT);
        show();
    }
}
