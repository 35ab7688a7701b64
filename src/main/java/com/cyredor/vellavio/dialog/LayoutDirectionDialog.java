/*
 * Dialog whose root row is laid out right-to-left or left-to-right according to a flag the caller
 * supplies, rather than by locale.
 */
package com.cyredor.vellavio.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.R;

public class LayoutDirectionDialog extends BaseDialog2{

    /**
     * Read once in initView, which runs on the first show, so set it before then.
     */
    private boolean rightToLeft;

    public LayoutDirectionDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int setLayout() {
        return R.layout.layout_direction_dialog_layout;
    }

    public void setRightToLeft(boolean rightToLeft) {
        this.rightToLeft = rightToLeft;
    }

    @Override
    public void initView() {
        LinearLayout mRoot_lrl = findViewById(R.id.ll_history_bg);
        if (rightToLeft) {
            mRoot_lrl.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            mRoot_lrl.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }
}
