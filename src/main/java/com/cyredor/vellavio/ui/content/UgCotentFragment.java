/*
 * Shows a block of text passed in as a fragment argument and lets the reader resize and copy it.
 * newInstance stores the text under "content". initView reads it back, trims it into the UIText
 * view, wires a long-click copy, then sets up the FontSliderBar, whose callback turns an int value
 * into a scale factor. onStateTextSize applies that factor to the sp_stander dimension.
 */
package com.cyredor.vellavio.ui.content;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.receiver.NetworkType;
import com.cyredor.vellavio.utils.AppUtils;
import com.cyredor.vellavio.utils.DensityUtils;
import com.cyredor.vellavio.view.UIText;
import com.cyredor.vellavio.view.fontsliderbar.FontSliderBar;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ViewInject;

public class UgCotentFragment extends BaseFragment {
    @ViewInject(R.id.JustifiedTextView)
    private UIText justifiedTextView;
    @ViewInject(R.id.fsv_font_size)
    FontSliderBar fsvFontSize;

    /**
     * The text travels in the argument Bundle under "content", and initView reads it from that
     * key.
     */
    public static UgCotentFragment newInstance(String content) {
        Bundle bundle = new Bundle();
        UgCotentFragment leisureActivity = new UgCotentFragment();
        bundle.putString("content", content);
        leisureActivity.setArguments(bundle);
        return leisureActivity;
    }

    @Override
    protected void getChangeLang() {
        super.getChangeLang();
        fsvFontSize.invalidate();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initView() {
        showLoadingDialog();
        // A missing "content" argument would make content.trim() below throw, so the fragment has
        // to be built through newInstance.
        String content = getArguments().getString("content");
        setTitle("skin:detail:text");
        justifiedTextView.setText(content.trim());
        justifiedTextView.setOnLongClickListener(this::copyText);
        hideLoadingDialog();

        fsvFontSize.x(6)
                .y(DensityUtil.dip2px(15))
                .n(Color.GRAY)
                .q(Color.BLACK)
                .r(DensityUtil.dip2px(10))
                .s(DensityUtil.dip2px(14))
                .w(DensityUtil.dip2px(10))
                .t(Color.GRAY)
                .u(Color.GRAY)
                .p(new FontSliderBar.b_2() {
                    @Override
                    public void a(FontSliderBar slider, int value) {
                        // Values above 5 leave the size as it is; value 1 gives factor 1.0 and
                        // value 5 gives 1.8.
                        if (value > 5) {
                            return;
                        }
                        // each slider step enlarges the base size by 20%
                        onStateTextSize(1 + (value - 1) * 0.2f);
                    }
                })
                .v(1)
                .B(false)
                .a();
    }

    private void onStateTextSize(float s) {
        int sp_stander = getResources().getDimensionPixelSize(R.dimen.sp_stander);
        // The sp value is cut to an int before scaling. For example, 14.6 sp becomes 14, and a
        // factor of 1.4 then gives 19.6 sp.
        float re = (int) (DensityUtils.px2sp(_mActivity, sp_stander)) * s;
        justifiedTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, re);
    }

    public int getLayout() {
        return R.layout.fragment_ug_content;
    }

    @Override
    public void onNetConnected(NetworkType networkType) {

    }

    @Override
    public void onNetDisconnected() {

    }

    /**
     * Copies the full displayed text and returns false, which leaves the long click unconsumed so
     * other long-click handling on the view can still run.
     */
    private boolean copyText(View v) {
        AppUtils.CopyText(_mActivity, justifiedTextView.getText().toString());
        return false;
    }
}
